/*
 * Dialog that edits a list of files in an embedded FileEditor and remembers the files it was
 * given, so cancelling can tell whether anything changed. The editor is created in onAdd and
 * placed by getAddActionName, and chooseFiles or setFiles load it before the user edits.
 */
package com.install4j.gui.views.files;

import com.welneria.internal.gui.OptionDialog;
import com.install4j.InstallerGui;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.editors.FileChooserActions;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class FileListDialog extends OptionDialog {

    private static final int DEFAULT_WIDTH = 500;
    private static final int DEFAULT_HEIGHT = 400;

    private String title;
    private FileChooserActions context;
    /**
     * Assigned only in onAdd; every method that touches the editor relies on that having run
     * first.
     */
    private MultiFileEditor fileEditor;
    private ProjectFrame frame;
    /**
     * Baseline set by chooseFiles or setFiles that cancel compares the editor's current files
     * against.
     */
    private File[] files;

    public FileListDialog(String title, FileChooserActions context, ProjectFrame frame, Window owner) {
        super(owner);
        this.title = title;
        this.context = context;
        this.frame = frame;

        init();
    }

    public File[] chooseFiles(File[] initialFiles) {
        files = initialFiles;
        fileEditor.setFiles(initialFiles);
        setVisible(true);
        // Yields null when copyItems() reports true, otherwise the editor's files, which are
        // themselves null for an empty list.
        if (copyItems()) {
            return null;
        } else {
            return fileEditor.getFiles();
        }
    }

    @Override
    protected String getDialogTitle() {
        return title;
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        fileEditor = new FileEditor(frame, context);
    }

    @Override
    protected JComponent getAddActionName() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[grow]"));
        panel.add(fileEditor, "grow");
        return panel;
    }

    @Override
    protected int getAddDescription() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getBaseHeight() {
        return DEFAULT_HEIGHT;
    }

    public void setFiles(List<String> list) {
        files = list.stream().map(File::new).toArray(File[]::new);
        fileEditor.setFiles(files);
    }

    public List<String> createListView() {
        return Arrays.stream(fileEditor.getFiles()).map(File::getPath).collect(Collectors.toList());
    }

    @Override
    protected void initDialog() {
        // A cell edit that cannot be stopped leaves the superclass step undone.
        if (!fileEditor.stopEditing()) {
            return;
        }
        super.initDialog();
    }

    @Override
    protected void cancel() {
        fileEditor.cancelEdit();
        final File[] currentFiles = fileEditor.getFiles();
        // Arrays.equals treats two nulls as equal, so a null baseline and an emptied editor close
        // without asking; any other difference asks the user first.
        if (Arrays.equals(files, currentFiles) || InstallerGui.confirmDiscardChanges()) {
            super.cancel();
        }
    }
}
