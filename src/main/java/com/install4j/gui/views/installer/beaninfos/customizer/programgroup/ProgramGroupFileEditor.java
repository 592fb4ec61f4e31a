/*
 * Editor dialog for a program group file link. It adds a target file, arguments and a
 * run-as-administrator flag to the name and icon handled by ProgramGroupEntryEditor. Each override
 * runs the superclass step first: onAdd creates the extra fields, getAddActionName lays them out
 * under mandatory and optional headings, loadEntry fills them, validateInput also requires a
 * target, and saveToConfig marks changes and then stores the values.
 */
package com.install4j.gui.views.installer.beaninfos.customizer.programgroup;

import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.TitleLabelPanel;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.gui.views.editors.FileChooserHandler;
import com.install4j.gui.views.tree2.NamedTreeNode2;
import com.install4j.runtime.beans.screens.components.ProgramGroupFileConfig;
import com.install4j.runtime.filechooser.FileSystemChooserType;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ProgramGroupFileEditor extends ProgramGroupEntryEditor<ProgramGroupFileConfig> {
    /**
     * A single "*" pattern, so the target chooser lists all files.
     */
    private String[] fileFilters= new String[]{"*"};

    private JTextField targetField;
    private JTextField argumentsField;
    private JCheckBox runAsAdminCheckBox;

    public ProgramGroupFileEditor(ProgramGroupTreeView treeView) {
        super(treeView);
    }

    @Override
    protected String getDialogTitle() {
        return "Edit Program Group File Link";
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        targetField=new UndoableTextField();
        argumentsField=new UndoableTextField();
        runAsAdminCheckBox = new JCheckBox("Run as administrator");
    }

    @Override
    protected JComponent getAddActionName() {
        // "wrap" with no count breaks the row after the two column constraints, giving one label
        // and one growing field per row. The headings span both columns.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][fill, grow]", "[][][]para[][][]unrel"));

        panel.add(new TitleLabelPanel("Mandatory settings"), "spanx, growx");

        panel.add(new JLabel("Display name:"));
        panel.add(createFieldWithChooser(getNameField()));

        panel.add(new JLabel("Target file:"));
        panel.add(createFieldPanel(targetField, new ProgramGroupFileChooser()));

        panel.add(new TitleLabelPanel("Optional settings"), "spanx, growx");

        panel.add(new JLabel("Display icon:"));
        panel.add(createFieldPanel(getIconField(), new IconFileChooser()));

        panel.add(new JLabel("Arguments:"));
        // The arguments field gets no chooser button but is still marked for runtime variables.
        panel.add(createFieldWithChooser(argumentsField));

        panel.add(runAsAdminCheckBox, "spanx");

        return panel;
    }

    @Override
    public void loadEntry(ProgramGroupFileConfig entry, NamedTreeNode2 parentNode) {
        super.loadEntry(entry, parentNode);
        targetField.setText(pathToString(entry.getTarget()));
        argumentsField.setText(entry.getArguments());
        runAsAdminCheckBox.setSelected(entry.isRunAsAdministrator());
    }

    /**
     * The name checks come first, so an empty name is reported before a missing target.
     */
    @Override
    protected boolean validateInput() {
        if (!super.validateInput()) return false;
        if (requireNotEmpty(targetField, "target file")) return false;
        return true;
    }

    /**
     * Arguments are compared with markIfNameChanged, which trims, so adding only surrounding
     * spaces fires no change, and those spaces are dropped on save.
     */
    @Override
    protected void saveToConfig(ProgramGroupFileConfig entry) {
        super.saveToConfig(entry);
        markIfFileChanged(targetField, entry.getTarget());
        markIfNameChanged(argumentsField, entry.getArguments());
        markIfCheckedChanged(runAsAdminCheckBox, entry.isRunAsAdministrator());

        entry.setTarget(stringToFile(targetField.getText()));
        entry.setArguments(argumentsField.getText().trim());
        entry.setRunAsAdministrator(runAsAdminCheckBox.isSelected());
    }

    /**
     * Chooser behind the target field's browse button; chooseFile(e) always asks for plain files.
     */
    private class ProgramGroupFileChooser implements FileChooserHandler {
        @Override
        public File chooseFile(ActionEvent e) {
            return chooseFile(e, FileSystemChooserType.FILES);
        }

        @Override
        public File chooseDirectory(ActionEvent e) {
            throw new UnsupportedOperationException();
        }

        @Override
        public File chooseFile(ActionEvent e, FileSystemChooserType type) {
            // The directory branch is reachable only through the two-argument call. Any other
            // chooser type throws, with the type's name as the message.
            switch (type) {
                case FILES:
                    return FileDialogs.chooseFile(ProgramGroupFileEditor.this, null, "Choose program group entry", fileFilters, "All files", createListView().getPanel().getParentFrame().createFileChooser(false), null);
                case DIRECTORIES:
                    return FileDialogs.showDirectoryDialog(ProgramGroupFileEditor.this, null, "Choose program group entry", createListView().getPanel().getParentFrame().createDirectoryChooser(false));
                default: throw new RuntimeException(type.name());
            }
        }

        @Override
        public boolean isEnabledFor(ActionEvent e) {
            return true;
        }
    }
}
