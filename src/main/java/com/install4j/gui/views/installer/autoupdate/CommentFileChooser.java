/*
 * File-chooser hooks for comment text, limited to html, htm and txt files. chooseFile picks an
 * existing file through FileChooserUtil.chooseFile. chooseDirectory calls chooseFileWithExtension
 * with a "New file" title and "html" as its last argument.
 */
package com.install4j.gui.views.installer.autoupdate;

import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.editors.FileChooserActions;
import com.install4j.gui.views.editors.FileChooserUtil;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComponent;

public class CommentFileChooser implements FileChooserActions {
    /**
     * The same array is passed to both chooser calls.
     */
    private static final String[] FILE_EXTENSIONS = {"html", "htm", "txt"};
    private JComponent parent;
    private ProjectFrame listener;

    public CommentFileChooser(JComponent parent, ProjectFrame listener) {
        this.parent = parent;
        this.listener = listener;
    }

    @Override
    public File chooseFile(ActionEvent e) {
        return FileChooserUtil.chooseFile(parent, listener, "Choose file for comment text", FILE_EXTENSIONS, "HTML and text files");
    }

    @Override
    public File chooseDirectory(ActionEvent e) {
        return FileChooserUtil.chooseFileWithExtension(parent, listener, "New file for comment text", FILE_EXTENSIONS, "HTML and text files", "html");
    }
}
