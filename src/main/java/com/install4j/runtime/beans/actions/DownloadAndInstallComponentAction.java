package com.install4j.runtime.beans.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import java.io.File;

/**
 * Installs the files of one downloadable installation component.
 */
public class DownloadAndInstallComponentAction extends AbstractInstallFilesAction {

    private String componentId;
    private boolean showProgress = true;
    private boolean installInSingleBundle = false;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        if (context.getInstallationComponentById(componentId) == null) {
            return false;
        }
        File componentDirectory = new File(context.getContentDirectory(), componentId);
        return componentDirectory.isDirectory() && installFiles(context, componentDirectory);
    }

    public String getComponentId() {
        return componentId;
    }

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
