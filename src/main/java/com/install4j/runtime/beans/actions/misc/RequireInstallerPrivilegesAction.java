package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractUninstallAction;

/**
 * Checks in the uninstaller that it has the privileges that the installer had.
 */
public class RequireInstallerPrivilegesAction extends AbstractUninstallAction {

    private boolean failIfNotObtained = true;

    public boolean isFailIfNotObtained() {
        return failIfNotObtained;
    }

    public void setFailIfNotObtained(boolean failIfNotObtained) {
        this.failIfNotObtained = failIfNotObtained;
    }
}
