package com.install4j.runtime.beans.screens;

/**
 * The screen that is shown when the uninstallation has failed.
 */
public class UninstallFailureScreen extends FormScreen {

    private boolean showDirectories = true;

    public boolean isShowDirectories() {
        return showDirectories;
    }

    public void setShowDirectories(boolean showDirectories) {
        this.showDirectories = showDirectories;
    }
}
