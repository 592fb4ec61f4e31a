/*
 * Callbacks that let a user pick a file or a directory for an action event.
 */
package com.install4j.gui.views.editors;

import java.awt.event.ActionEvent;
import java.io.File;

public interface FileChooserActions {
    File chooseFile(ActionEvent e);

    File chooseDirectory(ActionEvent e);
}
