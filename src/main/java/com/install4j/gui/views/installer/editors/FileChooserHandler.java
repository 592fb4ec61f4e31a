/*
 * Opens file and directory dialogs for a property table row and turns the result into the path
 * stored in the property. Every call finds the edited property, either set directly or read from
 * the clicked button's client property, and reads its FileTypeOption. That option decides files
 * versus directories, the allowed extensions and where files may come from. When both locations
 * are allowed, a dialog asks first which to use, and a file from the non-external location is
 * stored under the "${installer:sys.contentDir}" variable.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.FileDialogs;
import com.install4j.gui.ProjectFrame;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.filechooser.FileSystemChooserType;
import com.jidesoft.grid.Property;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComponent;

/**
 * Opens file or directory choosers configured by the FileTypeOption of the edited property.
 */
public class FileChooserHandler implements com.install4j.gui.views.editors.FileChooserHandler {
    /**
     * Client property key under which FileCellEditor stores the row's property on the chooser
     * button.
     */
    public static final String PROPERTY_KEY = "property";
    private ProjectFrame parentFrame;
    private Window owner;
    private Property property;
    /**
     * Created on first use and reused for later picks.
     */
    private FileModeDialog internalChooser;

    public FileChooserHandler(ProjectFrame parentFrame, Window owner) {
        this.parentFrame = parentFrame;
        this.owner = owner;
    }

    /**
     * A property set here takes precedence over the one stored on the button.
     */
    public void setProperty(Property property) {
        this.property = property;
    }

    @Override
    public File chooseFile(ActionEvent ev) {
        // Index 1 selects directories; any other index selects files.
        if (getFileEditorContext(ev).getIndex() == 1) {
            return chooseFile(ev, FileSystemChooserType.DIRECTORIES);
        }
        return chooseFile(ev, FileSystemChooserType.FILES);
    }

    @Override
    public File chooseFile(ActionEvent ev, FileSystemChooserType type) {
        FileTypeOption fileEditorContext = getFileEditorContext(ev);
        FileLocation fileLocation = fileEditorContext.getLocation();
        FileLocation chosenLocation;
        if (fileLocation == FileLocation.INTERNAL_OR_EXTERNAL) {
            if (internalChooser == null) {
                internalChooser = new FileModeDialog(owner);
            }
            internalChooser.setVisible(true);
            // When copyItems returns true, no chooser is shown and null is returned.
            if (internalChooser.copyItems()) {
                return null;
            }
            // The location the user picked then decides which chooser is used below.
            chosenLocation = internalChooser.createListView();
        } else {
            chosenLocation = fileLocation;
        }

        File chosenFile = showChooser(type, fileEditorContext, chosenLocation, ev);
        if (chosenFile != null) {
            if (chosenLocation == FileLocation.EXTERNAL) {
                // The parent directory of a file picked from the external location is passed to
                // setProjectFile.
                parentFrame.setProjectFile(chosenFile.getParentFile());
            } else if (fileLocation == FileLocation.INTERNAL_OR_EXTERNAL) {
                String path = chosenFile.getPath();
                // Paths that already start with an installer variable are kept. Otherwise, on a
                // system with "/" as separator, "images/logo.png" becomes
                // "${installer:sys.contentDir}/images/logo.png".
                if (!path.startsWith("${installer:")) {
                    chosenFile = new File("${installer:sys.contentDir}" + File.separator + path);
                }
            }
        }

        return chosenFile;
    }

    @Override
    public File chooseDirectory(ActionEvent ev) {
        Property property = getProperty(ev);
        FileTypeOption fileEditorContext = (FileTypeOption) property.getEditorContext();
        String[] strings = fileEditorContext.getExtensions();

        // Opens a file dialog titled "New " plus the property name, with a "Create" button,
        // filtered by the option's extensions.
        File file = FileDialogs.showFileDialog(owner, parentFrame.getLastDirectory(), "New " + property.getDisplayName(), strings, fileEditorContext.getDescription(), null, "Create", true);

        if (file != null) {
            String fileName = file.getName();
            // Adds the first extension when the name has no dot and that extension is not a
            // wildcard. With extensions {"txt"}, "notes" becomes "notes.txt"; with {"*.txt"},
            // nothing is added.
            if (!fileName.contains(".") && strings != null && strings.length > 0 && !strings[0].startsWith("*")) {
                file = new File(file.getParentFile(), fileName + "." + strings[0]);
            }
        }

        return file;
    }

    @Override
    public boolean isEnabledFor(ActionEvent ev) {
        // The action is enabled only when the option's index is 2.
        return getFileEditorContext(ev).getIndex() == 2;
    }

    private File showChooser(FileSystemChooserType type, FileTypeOption fileEditorContext, FileLocation chosenLocation, ActionEvent ev) {
        Property property = getProperty(ev);

        File chosenFile;
        // The external location uses the plain chooser factories, and other locations use the
        // project frame's choosers; both dialogs open at the frame's last directory.
        switch (type) {
            case FILES:
                FileChooser chooser;
                if (chosenLocation == FileLocation.EXTERNAL) {
                    chooser = FileChooser.create();
                } else {
                    chooser = parentFrame.createFileChooser(false);
                }
                chosenFile = FileDialogs.chooseFile(owner, parentFrame.getLastDirectory(), "Choose " + property.getDisplayName(), fileEditorContext.getExtensions(), fileEditorContext.getDescription(), chooser, null);
                break;
            case DIRECTORIES:
                DirectoryChooser directoryChooser;
                if (chosenLocation == FileLocation.EXTERNAL) {
                    directoryChooser = DirectoryChooser.create();
                } else {
                    directoryChooser = parentFrame.createDirectoryChooser(false);
                }
                chosenFile = FileDialogs.showDirectoryDialog(owner, parentFrame.getLastDirectory(), "Choose " + property.getDisplayName(), directoryChooser);
                break;
            default:
                // Any other chooser type is rejected with its name.
                throw new RuntimeException(type.name());
        }
        return chosenFile;
    }

    private FileTypeOption getFileEditorContext(ActionEvent ev) {
        Property property = getProperty(ev);
        return (FileTypeOption) property.getEditorContext();
    }

    private Property getProperty(ActionEvent ev) {
        // The event source must be a JComponent; it is only read when no property was set on the
        // handler.
        JComponent btn = (JComponent) ev.getSource();
        Property property = this.property;
        if (property == null) {
            property = (Property) btn.getClientProperty(PROPERTY_KEY);
        }
        return property;
    }
}
