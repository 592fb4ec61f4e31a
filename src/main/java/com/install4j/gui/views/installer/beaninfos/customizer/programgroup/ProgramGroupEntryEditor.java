/*
 * Base dialog for editing one program group entry that has a display name and an icon file. The
 * tree view calls loadEntry with the entry and its parent folder node, then shows the dialog. On
 * confirmation, initDialog validates the name (non-empty and unique in the folder), compares each
 * field with the stored value to fire a change on the owning panel, and writes the fields back
 * into the entry. Subclasses add fields by overriding onAdd, loadEntry, validateInput and
 * saveToConfig, calling the superclass first.
 */
package com.install4j.gui.views.installer.beaninfos.customizer.programgroup;

import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.c.wizard.ExecutablePage;
import com.install4j.InstallerGui;
import com.install4j.api.beans.ExternalFile;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.editors.FileChooserActions;
import com.install4j.gui.views.editors.FileChooserButtonSupport;
import com.install4j.gui.views.editors.FileChooserUtil;
import com.install4j.gui.views.tree2.BaseTreeNode;
import com.install4j.gui.views.tree2.NamedNode;
import com.install4j.gui.views.tree2.NamedTreeNode2;
import com.install4j.runtime.beans.screens.components.ProgramGroupWithIconConfig;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class ProgramGroupEntryEditor<C extends ProgramGroupWithIconConfig> extends OptionDialog {
    private static final int preferredHeight=400;

    private ProgramGroupTreeView treeView;
    private C entry;
    private NamedTreeNode2 parentNode;

    private JTextField nameField;
    private JTextField iconField;

    public ProgramGroupEntryEditor(ProgramGroupTreeView treeView) {
        super(treeView.getFrame());
        this.treeView = treeView;
        init();
    }

    protected ProgramGroupTreeView createListView() {
        return treeView;
    }

    protected JTextField getNameField() {
        return nameField;
    }

    protected JTextField getIconField() {
        return iconField;
    }

    /**
     * Creates the name and icon fields. loadEntry and saveToConfig read them, so this must have
     * run before an entry is loaded.
     */
    @Override
    protected void onAdd() {
        super.onAdd();
        nameField=new UndoableTextField();
        iconField=new UndoableTextField();
    }

    /**
     * Marks the field so the frame's component factory offers installer runtime variables, then
     * wraps it. The parameter shadows the nameField member and may be any text field, such as the
     * arguments field.
     */
    protected JComponent createFieldWithChooser(JTextField nameField) {
        nameField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        return getParentFrame().createComponent(nameField);
    }

    protected JPanel createFieldPanel(JTextField textField, FileChooserActions fileChooser) {
        return FileChooserButtonSupport.createPanel(createFieldWithChooser(textField), textField, fileChooser);
    }

    @Override
    protected int getAddDescription() {
        return preferredHeight;
    }

    @Override
    protected int getBaseHeight() {
        return -1;
    }

    /**
     * Must be called before the dialog is shown, because initDialog saves into entry and
     * isNameDuplicate scans parentNode. A null icon file shows as an empty field.
     */
    public void loadEntry(C entry, NamedTreeNode2 parentNode) {
        this.entry=entry;
        this.parentNode=parentNode;
        nameField.setText(entry.getSimpleName());
        iconField.setText(pathToString(entry.getIconFile()));
    }

    /**
     * When validation fails, this returns before saving or calling super.initDialog, so the entry
     * stays unchanged.
     */
    @Override
    protected void initDialog() {
        if (!validateInput()) return;
        saveToConfig(entry);
        super.initDialog();
    }

    /**
     * The change checks run before the setters because they compare against the values the entry
     * still holds. The name is stored trimmed, and a blank icon path stores null.
     */
    protected void saveToConfig(C entry) {
        markIfNameChanged(nameField, entry.getSimpleName());
        markIfFileChanged(iconField, entry.getIconFile());

        entry.setName(nameField.getText().trim());
        entry.setIconFile(stringToExternalFile(iconField.getText()));
    }

    /**
     * requireNotEmpty and isNameDuplicate both return true on a problem, after showing a warning
     * and focusing the field.
     */
    protected boolean validateInput() {
        if (requireNotEmpty(nameField, "display name")) return false;
        if (isNameDuplicate()) return false;
        return true;
    }

    protected void markIfNameChanged(JTextField textField, String compare) {
        if (!textField.getText().trim().equals(compare)) markModified();
    }

    protected void markIfFileChanged(JTextField textField, File compare) {
        if (!isSameFile(new File(textField.getText()), compare)) markModified();
    }

    protected void markIfCheckedChanged(JCheckBox checkBox, boolean isSelected) {
        if (checkBox.isSelected()!=isSelected) markModified();
    }

    private void markModified() {
        treeView.getPanel().fireEntriesChanged();
    }

    /**
     * Returns true when the trimmed text is empty, so callers treat true as failure; for example,
     * "   " fails.
     */
    protected boolean requireNotEmpty(JTextField textField, String name) {
        if (textField.getText().trim().length()==0) {
            InstallerGui.showInfo(this, "The " + name + " must not be empty.", null, JOptionPane.WARNING_MESSAGE);
            textField.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Compares the trimmed name, case-sensitively, with every named sibling under parentNode. The
     * node whose config is this very entry (by identity) is skipped, so re-saving an existing
     * entry under its own name passes, while a new entry clashes with any same-named sibling.
     */
    private boolean isNameDuplicate() {
        String entryName = nameField.getText().trim();
        int count = parentNode.getChildCount();
        for (int i=0; i<count; i++) {
            BaseTreeNode child = (BaseTreeNode)parentNode.getChildAt(i);
            if (!(child instanceof ProgramGroupEntryNode && ((ProgramGroupEntryNode) child).getConfig()==entry)) {
                if (child instanceof NamedNode) {
                    String name = ((NamedNode)child).getName();
                    if (name.equals(entryName)) {
                        InstallerGui.showInfo(this, "This name is already defined in the same folder.", null, JOptionPane.WARNING_MESSAGE);
                        nameField.requestFocus();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected String pathToString(File file) {
        return file==null?"":file.getPath();
    }

    protected File stringToFile(String text) {
        return text.trim().length()==0?null:new File(text);
    }

    protected ExternalFile stringToExternalFile(String text) {
        return text.trim().length()==0?null:new ExternalFile(text);
    }

    /**
     * A null file matches another null or an empty path. For example, an empty icon field gives
     * new File("") with path "", which counts as equal to a stored null icon, so no change is
     * fired.
     */
    protected boolean isSameFile(File f1, File f2) {
        if (f1==null || f2==null) {
            return (f1==null || f1.getPath().isEmpty()) && (f2==null || f2.getPath().isEmpty());
        }
        return f1.equals(f2);
    }

    protected ProjectFrame getParentFrame() {
        return treeView.getFrame();
    }

    /**
     * Offers only file selection restricted to icon extensions; asking for a directory throws.
     */
    protected class IconFileChooser implements FileChooserActions {
        @Override
        public File chooseFile(ActionEvent evt) {
            return FileChooserUtil.chooseFile(ProgramGroupEntryEditor.this, getParentFrame(), "Choose icon file", ExecutablePage.ICON_EXTENSIONS, "Icon files");
        }

        @Override
        public File chooseDirectory(ActionEvent evt) {
            throw new UnsupportedOperationException();
        }
    }
}
