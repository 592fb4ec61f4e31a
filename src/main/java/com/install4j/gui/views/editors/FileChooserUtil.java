/*
 * Opens file dialogs that start at the project frame's last directory, and after a choice passes
 * the chosen file's parent directory to the frame's setProjectFile. The second variant also
 * appends a default extension to names that have none.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.gui.FileDialogs;
import com.install4j.gui.ProjectFrame;

import java.awt.Component;
import java.io.File;

public class FileChooserUtil {
    private FileChooserUtil() {

    }

    public static File chooseFile(Component parent, ProjectFrame owner, String dialogTitle, final String[] extensions, final String description) {
        File file = FileDialogs.chooseFile(parent, owner.getLastDirectory(), dialogTitle, extensions, description);
        // A bare file name has no parent path, and then the frame is left untouched.
        if (file != null && file.getParent() != null) {
            owner.setProjectFile(file.getParentFile());
        }
        return file;
    }

    public static File chooseFileWithExtension(Component parent, ProjectFrame owner, String dialogTitle, final String[] extensions, final String description, String defaultExtension) {
        File file = FileDialogs.showFileDialog(parent, owner.getLastDirectory(), dialogTitle, extensions, description, null, "Create", true);
        if (file != null) {
            if (file.getParent() != null) {
                owner.setProjectFile(file.getParentFile());
            }
            if (defaultExtension != null) {
                String fileName = file.getName();
                // Any dot counts as an extension: with a default of xml, setup becomes setup.xml,
                // but setup.v2 is kept as it is.
                if (!fileName.contains(".")) {
                    file = new File(file.getParentFile(), fileName + "." + defaultExtension);
                }
            }
        }
        return file;
    }
}
