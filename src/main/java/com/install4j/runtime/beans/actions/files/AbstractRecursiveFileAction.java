/*
 * Adds to AbstractFileAction a switch for descending into directories and two progress display
 * switches, shared by the copy, delete, zip, time and mode actions.
 */
package com.install4j.runtime.beans.actions.files;

/**
 * Base class of the file actions that can descend into directories.
 */
public abstract class AbstractRecursiveFileAction extends AbstractFileAction {

    /**
     * All three start false, and this class has no logic that reads them.
     */
    private boolean recursive = false;
    private boolean showProgress = false;
    private boolean showFileNames = false;

    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isShowFileNames() {
        return showFileNames;
    }

    public void setShowFileNames(boolean showFileNames) {
        this.showFileNames = showFileNames;
    }
}
