package com.install4j.runtime.beans.actions;

import com.install4j.api.actions.AbstractUninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import java.io.File;
import java.io.IOException;

/**
 * Removes the installation directory with everything that the installer put there.
 */
public class UninstallFilesAction extends AbstractUninstallAction {

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        File installationDirectory = context.getInstallationDirectory();
        try {
            ActionFiles.deleteRecursively(installationDirectory);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
