/*
 * The file list used by the select-files step. It offers two ways to add files: a multi-select
 * chooser, or a typed path checked by this class as an InputValidator. It also offers in-place
 * editing of the selected path and a confirmed paste from the clipboard. The chooser's start
 * directory comes from the project frame of the owning step's file concept, and chosen files are
 * passed back to that frame. Rows render with a fixed file icon.
 */
package com.install4j.gui.views.filesteps;

import com.welneria.internal.gui.InputDialog;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.gui.list.FileListBase;
import com.welneria.internal.gui.quicksearch.CellRendererBase;
import com.welneria.internal.gui.quicksearch.QuickSearchCellRenderer;
import com.melmedor.editors.WizardHost;
import com.install4j.InstallerGui;
import com.install4j.gui.views.fileset.FileConceptEditor;
import com.install4j.gui.views.editors.DecoratedTextField;
import com.install4j.runtime.filechooser.FileSystemChooserType;
import com.install4j.runtime.filechooser.MultiFileFilter;

import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class FileListEditor extends FileListBase implements InputDialog.InputValidator {
    private static final Icon FILE_ICON = InstallerGui.loadIcon("file_16.png");

    private SelectFilesStep owner;

    public FileListEditor(SelectFilesStep owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public boolean isChooserMultiple() {
        return true;
    }

    @Override
    protected void populateMenu(JPopupMenu popupMenu) {
        // The popup offers the two entry paths: the chooser via onAdd, or a typed path via
        // getFileLabel.
        popupMenu.add("Browse for file").addActionListener(e -> onAdd());
        popupMenu.add("Manual entry").addActionListener(e -> getFileLabel());
    }

    @Override
    protected boolean useKeyMenu() {
        return true;
    }

    @Override
    protected MultiFileFilter getFileFilter() {
        // Returning null passes no file filter to the chooser.
        return null;
    }

    @Override
    public String itemNoun(boolean multiple) {
        return multiple ? "files" : "file";
    }

    @Override
    @NotNull
    protected String getAddDescription() {
        return "Add one or multiple files";
    }

    @Override
    protected FileSystemChooserType getChooserType() {
        return FileSystemChooserType.FILES;
    }

    @Override
    protected String getTitle() {
        return "files";
    }

    @Override
    protected File getCurrentDirectory() {
        return owner.getFileConcept().getProjectFrame().getLastDirectory();
    }

    @Override
    protected void onFileSelected(File selectedFile) {
        owner.getFileConcept().getProjectFrame().setProjectFile(selectedFile);
    }

    @Override
    protected CellRendererBase createCellRenderer() {
        return new FileListCellRenderer();
    }

    @Override
    @Nls
    public String getPasteDescription() {
        return "Copy file list from clipboard";
    }

    @Override
    public boolean pasteFromClipboard() {
        boolean pasted = false;
        if (InstallerGui.askEnum(getWindow(), "Parse clipboard", "Do you want to try to parse a file list from the system clipboard?", YesNo.YES, YesNo.NO, JOptionPane.QUESTION_MESSAGE).isYes()) {
            // The inherited parse runs only after a yes. The error dialog covers both an empty
            // clipboard and a clipboard whose files are all already listed.
            pasted = super.pasteFromClipboard();
            if (!pasted) {
                InstallerGui.showInfo(getWindow(), "No class path entries found", "No valid file that is not already contained in the list\ncould be found on the system clipboard.", JOptionPane.ERROR_MESSAGE);
            }
        }
        return pasted;
    }

    @Override
    public void onAdd() {
        // The dialog owner is re-read from the step on every add, so the chooser is parented to
        // the window currently hosting the wizard.
        setOwner(owner.getParentWindow());
        super.onAdd();
    }

    @Override
    protected boolean supportsEdit() {
        return true;
    }

    @Override
    protected void onEdit() {
        final FileConceptEditor concept = owner.getFileConcept();
        concept.getOwnerWindow();
        // Only the first selected item is edited, even when several rows are selected. The same
        // index is replaced below.
        final String path = ((File) getSelectedItems().get(0)).getPath();
        String file = ((DecoratedTextField) new DecoratedTextField(concept.getOwnerWindow())
                .setPrompt("File path:")
                .setTitle("Edit File")
                .setInitialText(path)
                .setDecorator((WizardHost) concept.getProjectFrame())
                .setDialogListener(this))
                .askInput();
        // A cancelled dialog returns null, and an unchanged path is skipped. Neither case replaces
        // the item or marks the list modified.
        if (file != null && !path.equals(file)) {
            setItemAt(new File(file), getSelectedIndices()[0]);
            modified();
            return;
        }
    }

    @Override
    public boolean isValidInputText(String newValue, InputDialog inputDialog) {
        // Whitespace-only input also counts as empty, so "   " is rejected and the dialog stays
        // open.
        if (newValue.trim().length() == 0) {
            InstallerGui.showInfo(inputDialog, "The name must not be empty", null, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    private static class FileListCellRenderer extends QuickSearchCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // The cell is opaque only when selected, so unselected rows show the list background
            // behind them.
            setOpaque(isSelected);
            setIcon(FILE_ICON);
            return this;
        }
    }

    private void getFileLabel() {
        final FileConceptEditor editor = owner.getFileConcept();
        editor.getOwnerWindow();
        final String newValue = new DecoratedTextField(editor.getOwnerWindow())
                .setPrompt("Please enter a new file:")
                .setTitle("New File")
                .setDecorator((WizardHost) editor.getProjectFrame())
                .setDialogListener(this)
                .askInput();
        // null means the dialog was cancelled.
        if (newValue == null) {
            return;
        }
        final File newFile = new File(newValue);
        // Duplicates are checked by File equality, so re-entering an identical path adds nothing
        // and leaves the selection alone.
        if (!getItems().contains(newFile)) {
            addItem(newFile);
            selectLast();
        }
    }

}
