/*
 * Edits an installation type's description text and two flags: whether the description is expanded
 * automatically and whether the help button is hidden. load fills the controls from the dialog's
 * current config, and save writes them back and returns whether any value differed. The hide-help
 * box is enabled only while the expand box is checked, and this is refreshed after load and on
 * each click of the expand box.
 */
package com.install4j.gui.views.installer.beaninfos.installationtype;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.undo2.UndoableTextArea;
import com.install4j.gui.views.variables.TextFieldVariableButton;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class DescriptionPanel extends InstallationTypeTabPanel implements ActionListener {

    /**
     * Empty rectangle at the origin, used to scroll the text area back to its start after new text
     * is loaded.
     */
    private static final Rectangle ZERO_RECT = new Rectangle(0, 0, 0, 0);

    private HintLabel descriptionLabel;
    private JTextArea descriptionArea;
    private ThemedScrollPane descriptionScroll;
    private JButton insertVariableButton;
    private JCheckBox expandCheckBox;
    private JCheckBox hideHelpCheckBox;

    public DescriptionPanel(InstallationTypeDialog dialog) {
        super(dialog);
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getSource() == expandCheckBox) {
            updateHideButtonEnabled();
        }
    }

    public void load() {
        InstallationTypeConfig currentConfig = getConfig();
        descriptionArea.setText(currentConfig.getDescription());
        // Queued with invokeLater so the scroll runs after the events already pending from
        // setText, and a long description opens at its first line.
        SwingUtilities.invokeLater(() -> descriptionArea.scrollRectToVisible(ZERO_RECT));
        expandCheckBox.setSelected(currentConfig.isDisplayDescription());
        hideHelpCheckBox.setSelected(currentConfig.isHideHelpButton());
        updateHideButtonEnabled();
    }

    public boolean save() {
        InstallationTypeConfig currentConfig = getConfig();
        // The text is trimmed before it is compared and stored. For example, "Full install "
        // against a stored "Full install" is not reported as modified, and the trailing space is
        // dropped.
        boolean modified = !currentConfig.getDescription().equals(descriptionArea.getText().trim()) || currentConfig.isDisplayDescription() != expandCheckBox.isSelected() || currentConfig.isHideHelpButton() != hideHelpCheckBox.isSelected();
        currentConfig.setDescription(descriptionArea.getText().trim());
        currentConfig.setDisplayDescription(expandCheckBox.isSelected());
        currentConfig.setHideHelpButton(hideHelpCheckBox.isSelected());
        return modified;
    }

    protected void createComponents() {
        super.createComponents();
        descriptionLabel = new HintLabel();
        descriptionLabel.setText("You can optionally enter a description for this installation type that can be displayed to the user in the installer.");
        descriptionArea = new UndoableTextArea();
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.putClientProperty("showI18nVariables", Boolean.TRUE);
        descriptionScroll = new ThemedScrollPane(descriptionArea);
        // getProject reaches the project through the dialog's list view, so the dialog must
        // already hold its types panel when this panel is constructed.
        insertVariableButton = new TextFieldVariableButton(descriptionArea, getProject());
        expandCheckBox = new JCheckBox("Expand description automatically");
        hideHelpCheckBox = new JCheckBox("Hide help button");
    }

    protected void layoutComponents() {
        super.layoutComponents();
        // One column. The second row, which holds the description's scroll pane, is the only row
        // that grows.
        setLayout(new MigLayout("wrap", "[grow]",
                "[][grow][][][]"
        ));

        add(descriptionLabel, "growx");
        add(descriptionScroll, "grow");
        add(insertVariableButton);
        add(expandCheckBox);
        add(hideHelpCheckBox);
    }

    protected void addListeners() {
        super.addListeners();
        expandCheckBox.addActionListener(this);
    }

    private void updateHideButtonEnabled() {
        hideHelpCheckBox.setEnabled(expandCheckBox.isSelected());
    }
}
