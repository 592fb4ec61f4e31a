/*
 * Adapts the project frame's directory dialog to the chooser callbacks. chooseFile opens a
 * directory dialog starting at the owner's last directory, and chooseDirectory is not supported
 * and throws.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.FileDialogs;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;
import java.io.File;

public class ChooseDirectoryBrowser implements FileChooserActions {
    private ProjectFrame owner;

    public ChooseDirectoryBrowser(ProjectFrame owner) {
        this.owner = owner;
    }

    @Override
    public File chooseFile(ActionEvent e) {
        return FileDialogs.showDirectoryDialog(BaseFrame.getCurrentWindow(), owner.getLastDirectory(), "Choose Directory", owner.createDirectoryChooser(false));
    }

    @Override
    public File chooseDirectory(ActionEvent e) {
        throw new UnsupportedOperationException();
    }
}
