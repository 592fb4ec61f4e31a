/*
 * Prompt that edits the name and optional custom ID of a CustomIdItem. showDialog() builds the
 * dialog, shows it, disposes it and reports whether it was confirmed. onAdd() creates the fields,
 * getAddActionName() lays them out, and initDialog() validates the input and writes it back to the
 * item before handing over to the base class. The caller's validator decides whether a name or ID
 * is unique.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.editors.WizardHost;
import com.install4j.InstallerGui;
import com.install4j.config.CustomIdItem;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class CustomIdDialog extends OptionDialog implements ActionListener {
    public static final String CUSTOM_ID_CHECK_BOX_NAME = "customIdCheckBox";
    public static final String NAME_TEXT_FIELD_NAME = "nameTextField";
    public static final String ID_TEXT_FIELD_NAME = "idTextField";
    private String title;
    private String label;
    private CustomIdItem config;
    private CustomIdValidator validator;
    private boolean allowEmptyName;
    private WizardHost decorator;
    private boolean showVariables;

    private JTextField nameField;
    private JCheckBox customIdCheckBox;
    private JTextField idField;
    /**
     * Set by the change listener that initialize() registers on the item, so it becomes true once
     * the item fires any property change.
     */
    public boolean confirmed;

    public static boolean showDialog(Window parent, String label, CustomIdItem config, CustomIdValidator validator, boolean allowEmptyName, WizardHost decorator, boolean showVariables) {
        CustomIdDialog customIdDialog = new CustomIdDialog(parent, label, config, validator, allowEmptyName, decorator, showVariables);
        customIdDialog.setVisible(true);
        customIdDialog.dispose();
        // True only when copyItems() is false and the item has fired at least one property change
        // since the dialog was built.
        return !customIdDialog.copyItems() && customIdDialog.confirmed;
    }

    private CustomIdDialog(Window parent, String label, CustomIdItem config, CustomIdValidator validator, boolean allowEmptyName, WizardHost decorator, boolean showVariables) {
        super(parent);
        initialize(label, config, validator, allowEmptyName, decorator, showVariables);
    }

    private void initialize(String label, CustomIdItem config, CustomIdValidator validator, boolean allowEmptyName, WizardHost decorator, boolean showVariables) {
        this.label = label;
        this.config = config;
        this.validator = validator;
        this.allowEmptyName = allowEmptyName;
        this.decorator = decorator;
        this.showVariables = showVariables;
        // The title is "New" only when the name is blank and empty names are not allowed;
        // otherwise it is "Rename".
        if (allowEmptyName || !config.getName(false).isEmpty()) {
            title = "Rename";
        } else {
            title = "New";
        }
        config.addChangeListener((PropertyChangeListener) pce -> confirmed = true);
        init();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the custom ID check box is routed here; toggling it enables or disables the ID
        // field.
        if (e.getSource() == customIdCheckBox) {
            createListView();
        }
    }

    @Override
    protected String getDialogTitle() {
        return title;
    }

    @Override
    protected int getAddDescription() {
        return 400;
    }

    @Override
    protected int getBaseHeight() {
        return -1;
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        nameField = new UndoableTextField(config.getName(false));
        nameField.setName(NAME_TEXT_FIELD_NAME);
        if (showVariables) {
            nameField.putClientProperty("showI18nVariables", true);
        }
        idField = new UndoableTextField(config.getCustomizedId());
        idField.setName(ID_TEXT_FIELD_NAME);
        // The box starts checked only when the item already has a non-empty custom ID.
        customIdCheckBox = new JCheckBox("Custom ID: ", !config.getCustomizedId().isEmpty());
        customIdCheckBox.setName(CUSTOM_ID_CHECK_BOX_NAME);
        // Matches the ID field's enabled state to the initial box state; both components must
        // exist first, so this call comes last.
        createListView();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Focus goes to the name field when the window is opened.
        customIdCheckBox.addActionListener(this);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                nameField.requestFocus();
            }
        });
    }

    @Override
    protected JComponent getAddActionName() {
        // The first column holds the icon, spanning all rows; the name field, the check box and
        // the ID field sit in the later columns.
        JPanel panel = new JPanel(new MigLayout("insets 0", "[]10[][grow]", "[]unrel[][]"));
        panel.add(new JLabel(CommonIcons.nameEditIcon32), "spany, aligny top");
        panel.add(new JLabel(label), "spanx");
        // With a decorator, the name field is wrapped in the component the decorator creates
        // instead of being added directly.
        panel.add(decorator == null ? nameField : decorator.createComponent(nameField), "skip, spanx, growx");
        panel.add(customIdCheckBox, "newline, skip");
        panel.add(idField, "growx");
        return panel;
    }

    @Override
    protected void initDialog() {
        // Checks run in order: non-empty name, then the custom ID rules, then a unique name. The
        // first failure shows a message, focuses the offending field and returns without calling
        // super.initDialog(), leaving the item unchanged.
        if (!allowEmptyName && nameField.getText().trim().isEmpty()) {
            InstallerGui.showInfo(this, "The name must not be empty.", null, 2);
            nameField.requestFocus();
            return;
        }
        if (customIdCheckBox.isSelected()) {
            String customId = idField.getText().trim();
            if (customId.isEmpty()) {
                InstallerGui.showInfo(this, "The custom ID must not be empty.", null, 2);
                idField.requestFocus();
                return;
            }
            // Only the first character is tested, so "1abc" is rejected while "abc1" passes.
            if (Character.isDigit(customId.charAt(0))) {
                InstallerGui.showInfo(this, "The custom ID must not start with a digit.", null, 2);
                idField.requestFocus();
                return;
            }
            if (!validator.isUniqueId(customId, config)) {
                InstallerGui.showInfo(this, "This custom ID already exists.", null, 2);
                idField.requestFocus();
                return;
            }
        }
        String name = nameField.getText().trim();
        // The trimmed name is checked for uniqueness even when empty names are allowed.
        if (!validator.isUniqueName(name, config)) {
            InstallerGui.showInfo(this, "This name already exists. Please enter a different name", null, 2);
            nameField.requestFocus();
            return;
        }
        this.config.setName(name);
        // Unchecking the box clears any stored custom ID by writing an empty string.
        config.setCustomizedId(customIdCheckBox.isSelected() ? idField.getText().trim() : "");
        super.initDialog();
    }

    private void createListView() {
        idField.setEnabled(customIdCheckBox.isSelected());
    }

    /**
     * Both checks receive the item being edited as the container.
     */
    public interface CustomIdValidator {
        public boolean isUniqueId(String id, Object container);

        public boolean isUniqueName(String name, Object container);
    }

}
