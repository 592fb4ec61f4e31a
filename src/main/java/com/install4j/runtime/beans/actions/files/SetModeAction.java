/*
 * Adds to the recursive file action a mode string, 644 by default, and a FileTarget choosing
 * files, directories or both, with both as the default.
 */
package com.install4j.runtime.beans.actions.files;

/**
 * Sets the Unix access mode of files.
 */
public class SetModeAction extends AbstractRecursiveFileAction {

    private String mode = "644";
    private FileTarget fileTarget = FileTarget.FILES_AND_DIRECTORIES;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public FileTarget getFileTarget() {
        return fileTarget;
    }

    public void setFileTarget(FileTarget fileTarget) {
        this.fileTarget = fileTarget;
    }
}
