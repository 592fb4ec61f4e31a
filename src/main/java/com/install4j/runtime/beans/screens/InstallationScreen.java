package com.install4j.runtime.beans.screens;

/**
 * The screen that shows the progress of the installation.
 */
public class InstallationScreen extends FormScreen {

    private boolean cancelEnabled = true;

    public boolean isCancelEnabled() {
        return cancelEnabled;
    }

    public void setCancelEnabled(boolean cancelEnabled) {
        this.cancelEnabled = cancelEnabled;
    }
}
