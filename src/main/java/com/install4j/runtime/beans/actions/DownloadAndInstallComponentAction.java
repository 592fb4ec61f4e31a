/*
 * Adds the id of the component to install and two flags to the inherited file installation
 * settings.
 */
package com.install4j.runtime.beans.actions;

/**
 * Installs the files of one downloadable installation component.
 */
public class DownloadAndInstallComponentAction extends AbstractInstallFilesAction {

    /**
     * componentId is null until set, progress is shown by default, and the single-bundle flag
     * starts false.
     */
    private String componentId;
    private boolean showProgress = true;
    private boolean installInSingleBundle = false;

    public String getComponentId() {
        return componentId;
    }

    /**
     * Stored without checks, so a null or empty id is kept as given.
     */
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isInstallInSingleBundle() {
        return installInSingleBundle;
    }

    public void setInstallInSingleBundle(boolean installInSingleBundle) {
        this.installInSingleBundle = installInSingleBundle;
    }
}
