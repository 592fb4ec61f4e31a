/*
 * Edits one installation type through a name field, an optional custom ID, and two tabs holding
 * the components and description panels. loadConfig binds a config and has each tab fill its
 * controls from it. initDialog validates the name and ID. Only if they pass does it have each tab
 * save into the same config, set the name and ID, and notify the types panel when something
 * changed. The tabs read the config back through getConfig, so a config must be bound before they
 * load or save.
 */
package com.install4j.gui.views.installer.beaninfos.installationtype;

import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.TabbedPane;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.InstallerGui;
import com.install4j.gui.views.variables.TextFieldVariableButton;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class InstallationTypeDialog extends OptionDialog implements ActionListener {

    private static final int DEFAULT_WIDTH = 500;
    private static final int DEFAULT_HEIGHT = 500;

    /**
     * Null until loadConfig runs. The tab panels reach it through getConfig.
     */
    private InstallationTypeConfig editedConfig;

    private InstallationTypesPanel typesPanel;

    private JTextField nameField;
    private JCheckBox customIdCheckBox;
    private JTextField customIdField;
    private JTabbedPane tabbedPane;
    private ComponentsSelectionPanel componentsPanel;
    private DescriptionPanel descriptionPanel;

    public InstallationTypeDialog(InstallationTypesPanel typesPanel) {
        super(typesPanel.getParentFrame());
        this.typesPanel = typesPanel;
        init();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == customIdCheckBox) {
            updateCustomIdEnabled();
        }
    }

    public InstallationTypesPanel createListView() {
        return typesPanel;
    }

    public InstallationTypeConfig getConfig() {
        return editedConfig;
    }

    public void loadConfig(InstallationTypeConfig config) {
        // Assigned first because componentsPanel.load and descriptionPanel.load fetch the config
        // back through getConfig.
        this.editedConfig = config;
        nameField.setText(config.getName());
        // An empty customized ID means no custom ID is set, so the box is checked only for a
        // non-empty value.
        customIdCheckBox.setSelected(config.getCustomizedId().length() > 0);
        customIdField.setText(config.getCustomizedId());
        componentsPanel.load();
        descriptionPanel.load();

        updateCustomIdEnabled();
    }

    protected String getDialogTitle() {
        return "Configure Installation Type";
    }

    protected void onAdd() {
        super.onAdd();
        nameField = new UndoableTextField();
        customIdCheckBox = new JCheckBox("Custom ID:");
        customIdField = new UndoableTextField();
        tabbedPane = new TabbedPane();
        // Each tab panel builds its controls in its own constructor and reaches the project
        // through this dialog's typesPanel, so that field must be set before this runs.
        componentsPanel = new ComponentsSelectionPanel(this);
        descriptionPanel = new DescriptionPanel(this);
    }

    protected void addListeners() {
        super.addListeners();
        customIdCheckBox.addActionListener(this);
    }

    /**
     * Builds the dialog content: the name row, the custom ID row, and the tab pane spanning both
     * columns in the growing last row.
     */
    protected JComponent getAddActionName() {
        JPanel panel = new JPanel(new MigLayout("insets 0",
                "[][grow]",
                "[][]unrel[grow]"
        ));
        panel.add(new JLabel("Name:"));
        panel.add(TextFieldVariableButton.create(nameField, createListView().getParentFrame()), "growx, wrap");
        panel.add(customIdCheckBox);
        panel.add(customIdField, "growx, wrap");
        tabbedPane.addTab("Components", componentsPanel);
        tabbedPane.addTab("Description", descriptionPanel);
        panel.add(tabbedPane, "spanx, grow");

        return panel;
    }

    protected int getAddDescription() {
        return DEFAULT_WIDTH;
    }

    protected int getBaseHeight() {
        return DEFAULT_HEIGHT;
    }

    /**
     * The checks run in this order: name empty, name unique, then, only when the box is checked,
     * ID empty and ID unique. The first failure shows a message, focuses the offending field and
     * returns before anything is written, leaving editedConfig unchanged and super.initDialog()
     * unreached.
     */
    protected void initDialog() {
        String newName = nameField.getText().trim();
        String newCustomId = customIdField.getText().trim();
        if (newName.length() == 0) {
            InstallerGui.showInfo(this, "The name must not be empty.", null, 2);
            nameField.requestFocus();
            return;
        }

        // editedConfig is excluded from the check, so keeping a type's own name while editing it
        // passes.
        if (!typesPanel.isUniqueName(newName, editedConfig)) {
            InstallerGui.showInfo(this, "This name already exists.", null, 2);
            nameField.requestFocus();
            return;
        }
        if (customIdCheckBox.isSelected()) {
            if (newCustomId.isEmpty()) {
                InstallerGui.showInfo(this, "The ID must not be empty.", null, 2);
                customIdField.requestFocus();
                return;
            }
            if (!typesPanel.isUniqueId(newCustomId, editedConfig)) {
                InstallerGui.showInfo(this, "This ID already exists.", null, 2);
                customIdField.requestFocus();
                return;
            }
        }

        // Each save writes its controls into editedConfig and returns whether a value differed.
        // The |= does not short-circuit, so the description panel saves even when the components
        // panel already reported a change.
        boolean modified = componentsPanel.save();
        modified |= descriptionPanel.save();
        // The comparison uses the trimmed name, so adding only surrounding spaces does not count
        // as a rename.
        modified |= !editedConfig.getName().equals(newName);
        if (modified) {
            typesPanel.fireInstallationTypesChanged();
        }
        editedConfig.setName(newName);
        // Unchecking the box clears the ID to the empty string, which loadConfig reads back as no
        // custom ID.
        editedConfig.setCustomizedId(customIdCheckBox.isSelected() ? newCustomId : "");

        super.initDialog();
    }

    private void updateCustomIdEnabled() {
        customIdField.setEnabled(customIdCheckBox.isSelected());
    }
}
