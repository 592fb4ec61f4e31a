/*
 * Supplies the directory dialog for the inherited file chooser component. It also stores the
 * directory settings: a description, a standard name, advancing on Enter and a writable-only flag.
 * chooseFile opens the chooser on the given parent and directory and returns the directory the
 * user chose.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.filechooser.DirectoryChooser;

import java.awt.Component;
import java.io.File;

/**
 * The chooser of a directory.
 */
public class DirectoryChooserComponent extends AbstractFileChooserComponent {

    private String directoryDescription = "";
    private String standardDirectoryName = "";
    private boolean nextOnEnter;
    private boolean onlyWritable;

    public String getDirectoryDescription() {
        return directoryDescription;
    }

    public void setDirectoryDescription(String directoryDescription) {
        this.directoryDescription = directoryDescription;
    }

    public String getStandardDirectoryName() {
        return standardDirectoryName;
    }

    public void setStandardDirectoryName(String standardDirectoryName) {
        this.standardDirectoryName = standardDirectoryName;
    }

    public boolean isNextOnEnter() {
        return nextOnEnter;
    }

    public void setNextOnEnter(boolean nextOnEnter) {
        this.nextOnEnter = nextOnEnter;
    }

    public boolean isOnlyWritable() {
        return onlyWritable;
    }

    public void setOnlyWritable(boolean onlyWritable) {
        this.onlyWritable = onlyWritable;
    }

    @Override
    protected File chooseFile(Component parent, File currentDirectory) {
        DirectoryChooser chooser = DirectoryChooser.create().parent(parent).currentDirectory(currentDirectory);
        // With an empty description the chooser keeps its own title.
        if (!directoryDescription.isEmpty()) {
            chooser.title(directoryDescription);
        }
        // Returns null when select reports false, meaning no directory was confirmed.
        return chooser.select() ? chooser.getSelectedDirectory() : null;
    }
}
