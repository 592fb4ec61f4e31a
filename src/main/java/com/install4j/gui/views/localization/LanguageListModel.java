/*
 * Supplies the file choosers for the custom localization file cell editor. Both dialogs open on
 * the project frame and are limited to properties and utf8 resource bundles.
 */
package com.install4j.gui.views.localization;

import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.editors.FileChooserActions;
import com.install4j.gui.views.editors.FileChooserUtil;

import java.awt.event.ActionEvent;
import java.io.File;

public class LanguageListModel implements FileChooserActions {
    private static final String[] FILE_TYPES = new String[] {"properties", "utf8"};
    private ProjectFrame frame;

    public LanguageListModel(ProjectFrame frame) {
        this.frame = frame;
    }

    @Override
    public File chooseFile(ActionEvent evt) {
        // Opens an existing bundle for the cell being edited.
        return FileChooserUtil.chooseFile(frame, frame, "Choose resource bundle file", FILE_TYPES , "Resource bundles");
    }

    @Override
    public File chooseDirectory(ActionEvent evt) {
        // Picks a file name for a new resource bundle rather than a directory; utf8 is passed as
        // the extension for the new file.
        return FileChooserUtil.chooseFileWithExtension(frame, frame, "New resource bundle file",
                FILE_TYPES , "Resource bundles", "utf8");
    }


}
