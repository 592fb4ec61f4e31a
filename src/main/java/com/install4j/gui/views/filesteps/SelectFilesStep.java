/*
 * A wizard step that collects one or more files through a FileListEditor. afterLayout seeds the
 * list with the entry's single stored file, or an empty list when there is no usable entry, and
 * snapshots it. canProceed compares the current list with that snapshot to flag the concept as
 * modified, then requires at least one file. onPrepareFinish hands the whole list to the file
 * concept, not to the single entry.
 */
package com.install4j.gui.views.filesteps;

import com.welneria.internal.gui.HintLabel;
import com.install4j.InstallerGui;
import com.install4j.config.files.FileEntry;
import com.install4j.gui.views.fileset.FileConceptEditor;
import com.install4j.gui.views.fileset.FileEntryEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SelectFilesStep extends FileEntryEditor {
    private static final String className = SelectFilesStep.class.getName();

    private FileListEditor fileEditor;
    /**
     * The snapshot is taken in afterLayout, so canProceed relies on afterLayout having run first.
     * Otherwise this field is still null.
     */
    private List<File> selectedFiles;

    public SelectFilesStep(FileConceptEditor editor) {
        super(editor, className);
        initialize();
    }

    @Override
    public String createTitleLabel() {
        return "Select files";
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        final FileEntry fileEntry = (FileEntry) getFileConcept().getEntry();
        // There are three cases that give an empty list: no entry, the concept reporting no entry,
        // or an entry with an empty file path.
        if (fileEntry == null || getFileConcept().isNoEntry() || fileEntry.getFile(false).isEmpty()) {
            fileEditor.replaceAll(new ArrayList<>());
        } else {
            final List<File> files = new ArrayList<>();
            files.add(new File(fileEntry.getFile(false)));
            fileEditor.replaceAll(files);
        }
        selectedFiles = fileEditor.copyItems();
    }

    @Override
    protected void onPrepareFinish() {
        super.onPrepareFinish();
        getFileConcept().setFiles(fileEditor.copyItems());
    }

    @Override
    public boolean canProceed() {
        // Any difference from the snapshot, including order, marks the concept modified. This
        // happens before the empty check, so clearing the list is recorded even though the step
        // then refuses to proceed.
        if (!selectedFiles.equals(fileEditor.copyItems())) {
            getFileConcept().setModified(true);
        }
        if (fileEditor.itemCount() == 0) {
            goToPage(className);
            InstallerGui.showInfo(getFileConcept(), "Please select at least one file.", null, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    public List<File> getSelectedFiles() {
        // Each call returns a fresh copy, so callers cannot change the editor's list through it.
        return fileEditor.copyItems();
    }

    @Override
    protected String getHeading() {
        return "Select files to add to the distribution tree";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // The list editor takes this step as owner. It reads the file concept and parent window
        // through it when adding or editing.
        fileEditor = new FileListEditor(this);
    }

    @Override
    protected JPanel createContentPanel() {
        final JPanel contentPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][][grow]"));
        contentPanel.add(new HintLabel("Please select any number of files from arbitrary locations. The selected files will be added to the currently selected position in the distribution tree.\n\n"), "growx");
        contentPanel.add(new JLabel("Selected files:"));
        contentPanel.add(fileEditor, "grow");
        return contentPanel;
    }
}
