/*
 * Base for actions that let the user pick a project file and open it in the frame. Subclasses
 * supply the label, description, icons, starting directory and what to remember after a choice.
 * actionPerformed builds the chooser from those hooks, then records the chosen file's parent
 * directory and hands the file's path to frame.openProject.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.ButtonAction;
import com.install4j.gui.EmptyFileFilter;
import com.install4j.gui.ProjectFrame;
import com.install4j.runtime.filechooser.FileChooser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;

public abstract class FileOpenAction extends ButtonAction {
    private ProjectFrame frame;

    /**
     * The abstract getters run inside this superclass constructor, before any subclass field
     * initializers, so overrides must return constants or static values rather than subclass
     * instance fields.
     */
    protected FileOpenAction(ProjectFrame frame) {
        this.frame = frame;
        putValue(NAME, getName());
        putValue(SHORT_DESCRIPTION, getDescription());
        putValue(SMALL_ICON, createSmallIcon());
        Icon large = createLargeIcon();
        // A null large icon is simply not stored, so subclasses without one can return null.
        if (large != null) {
            putValue("largeIcon", large);
        }
    }

    protected abstract Icon createLargeIcon();

    protected abstract Icon createSmallIcon();

    protected abstract String getDescription();

    protected abstract String getName();

    protected abstract File getInitialDirectory();

    protected abstract void rememberDirectory(String dir);

    protected ProjectFrame getFrame() {
        return frame;
    }

    public void actionPerformed(ActionEvent e) {
        FileChooser fileChooser = FileChooser.create()
                .parent(frame)
                .currentDirectory(getInitialDirectory())
                .addFileFilter(new EmptyFileFilter())
                .title("Open install4j project");
        // A false result means the chooser was dismissed without a choice; nothing is remembered
        // or opened then.
        if (fileChooser.select()) {
            File selectedFile = fileChooser.getSelectedFile();
            // The directory is remembered before the project is opened, so the next open starts in
            // this folder.
            rememberDirectory(selectedFile.getParent());
            frame.openProject(selectedFile.getPath());
        }
    }


}
