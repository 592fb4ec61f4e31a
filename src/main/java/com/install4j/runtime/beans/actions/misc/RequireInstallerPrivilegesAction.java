package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractUninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;

/**
 * Checks in the uninstaller that it has the privileges that the installer had.
 */
public class RequireInstallerPrivilegesAction extends AbstractUninstallAction {

    private boolean failIfNotObtained = true;

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return PrivilegeCheck.hasFullPrivileges() || !failIfNotObtained || context.getInstallationDirectory().canWrite();
    }

    public boolean isFailIfNotObtained() {
        return failIfNotObtained;
    }

    public void setFailIfNotObtained(boolean failIfNotObtained) {
        this.failIfNotObtained = failIfNotObtained;
    }
}
