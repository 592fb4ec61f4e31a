package com.install4j.gui.views.editors;

import com.install4j.runtime.filechooser.FileSystemChooserType;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Combines the chooser actions with the operation that picks a file for an action event.
 */
public interface FileChooserHandler extends FileChooserActions {

    /**
     * Lets the user choose a file for the given action event with a chooser of the given type.
     */
    File chooseFile(ActionEvent e, FileSystemChooserType fileSystemType);

    /**
     * Returns whether a file can be chosen for the given action event.
     */
    boolean isEnabledFor(ActionEvent e);
}
