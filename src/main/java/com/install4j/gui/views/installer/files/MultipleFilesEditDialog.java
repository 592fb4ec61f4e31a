/*
 * Edits a property holding a File array through a multi-file list editor. Once onAdd has built the
 * chooser handler and the list editor, setProperty passes the property on to the handler and
 * setValue reloads the list from the stored array. Confirming through initDialog writes the list
 * back only when it differs from the stored array, and then marks the installer document modified.
 * Cancelling asks whether to discard when the list differs.
 */
package com.install4j.gui.views.installer.files;

import com.install4j.InstallerGui;
import com.install4j.gui.views.editors.ParentFrameProvider;
import com.install4j.gui.views.files.FileEditor;
import com.install4j.gui.views.files.MultiFileEditor;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.editors.FileChooserHandler;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.editors.PropertyEditorBase;
import com.jidesoft.grid.Property;

import java.io.File;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MultipleFilesEditDialog extends PropertyEditorBase implements ParentFrameProvider {
    /**
     * Width and height handed to the base class through getAddDescription and getBaseHeight.
     */
    private static final int WIDTH = 500;
    private static final int HEIGHT = 400;

    private FileChooserHandler propertyEditor;
    private MultiFileEditor filesEditor;

    public MultipleFilesEditDialog(InstallerContext2 installerContext) {
        super(installerContext.getWindow(), installerContext);
    }

    @Override
    protected String getDialogTitle() {
        return "Edit Files";
    }

    /**
     * The helpers are built after super.onAdd(), and setProperty and setValue use them, so
     * those calls need onAdd to have run first.
     */
    @Override
    protected void onAdd() {
        super.onAdd();
        propertyEditor = new FileChooserHandler(getParentFrame(), this);
        filesEditor = new FileEditor(getInstallerDocument(), propertyEditor);
    }

    @Override
    protected JComponent getAddActionName() {
        // The label sits on the first row and the file list on a second row that grows, so any
        // extra dialog height goes to the list.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));
        panel.add(new JLabel("Files:"));
        panel.add(filesEditor, "grow");
        return panel;
    }

    @Override
    protected int getAddDescription() {
        return WIDTH;
    }

    @Override
    protected int getBaseHeight() {
        return HEIGHT;
    }

    @Override
    protected String getDialogId() {
        return "MultipleFilesEditDialog";
    }

    @Override
    public ProjectFrame getParentFrame() {
        // The base dialog's frame is also the parent given to the file chooser handler built in
        // onAdd.
        return getFrame();
    }

    @Override
    public void setProperty(Property property) {
        super.setProperty(property);
        propertyEditor.setProperty(property);
    }

    @Override
    public void setValue(Object value) {
        super.setValue(value);
        // Every value change, including the one made in initDialog(), reloads the edit list from the
        // stored array.
        filesEditor.setFiles(getFiles());
    }

    /**
     * Casts whatever value the base class holds; a null value gives a null array.
     */
    private File[] getFiles() {
        return (File[]) getValue();
    }

    @Override
    protected void initDialog() {
        // Invalid input leaves the dialog open without storing anything or calling super.initDialog().
        if (!filesEditor.stopEditing()) {
            return;
        }
        File[] currentFiles = getFiles();
        File[] editFiles = filesEditor.getFiles();
        // Arrays.equals compares element by element with File.equals, so an unchanged list stores
        // nothing and leaves the document unmodified.
        if (!Arrays.equals(currentFiles, editFiles)) {
            setValue(editFiles);
            getInstallerDocument().modified();
        }
        super.initDialog();
    }

    @Override
    protected void cancel() {
        // Commits any in-progress cell edit so the comparison below sees it; unlike in initDialog,
        // the result is ignored here.
        filesEditor.stopEditing();
        // When the list differs and the user declines to discard, the dialog stays open.
        if (!Arrays.equals(getFiles(), filesEditor.getFiles()) && !InstallerGui.confirmDiscardChanges()) {
            return;
        }
        super.cancel();
    }
}
