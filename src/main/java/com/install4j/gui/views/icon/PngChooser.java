/*
 * Gives the image table's add action a chooser limited to PNG files and parented to the icon
 * panel; directory selection is not offered, so chooseDirectory always returns null.
 */
package com.install4j.gui.views.icon;

import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.editors.FileChooserActions;
import com.install4j.gui.views.editors.FileChooserUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

public class PngChooser implements FileChooserActions {
    /**
     * Limits the dialog to the png extension.
     */
    private static final String[] pngExtensions = { "png" };

    private Component parent;
    private ProjectFrame frame;

    public PngChooser(Component parent, ProjectFrame f) {
        this.parent = parent;
        this.frame = f;
    }

    @Override
    public File chooseFile(ActionEvent e) {
        return FileChooserUtil.chooseFile(parent, frame, "Choose a PNG image file with quadratic dimensions", pngExtensions, "PNG files");
    }

    @Override
    public File chooseDirectory(ActionEvent e) {
        return null;
    }
}
