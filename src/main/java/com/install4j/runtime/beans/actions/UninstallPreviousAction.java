package com.install4j.runtime.beans.actions;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the uninstaller of an earlier installation before the new one is installed.
 */
public class UninstallPreviousAction extends AbstractInstallAction {

    private String installationDirectory;
    private boolean onlyIfSameApplicationId = true;
    private boolean uninstallServices = true;
    private String[] installerVariables = new String[0];

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        File directory = installationDirectory == null || installationDirectory.trim().isEmpty() ? context.getInstallationDirectory() : ActionFiles.resolve(context, installationDirectory);
        File uninstaller = new File(directory, Util.isWindows() ? "uninstall.exe" : "uninstall");
        if (!uninstaller.isFile()) {
            return true;
        }
        try {
            List<String> command = new ArrayList<>(Arrays.asList(uninstaller.getAbsolutePath(), "-q"));
            for (String variableName : installerVariables) {
                command.add("-V" + variableName + "=" + context.getVariable(variableName));
            }
            return ActionFiles.runCommand(command.toArray(new String[0])) == 0;
        } catch (IOException e) {
            return false;
        }
    }

    public String getInstallationDirectory() {
        return installationDirectory;
    }

    public void setInstallationDirectory(String installationDirectory) {
        this.installationDirectory = installationDirectory;
    }

    public boolean isOnlyIfSameApplicationId() {
        return onlyIfSameApplicationId;
    }

    public void setOnlyIfSameApplicationId(boolean onlyIfSameApplicationId) {
        this.onlyIfSameApplicationId = onlyIfSameApplicationId;
    }

    public boolean isUninstallServices() {
        return uninstallServices;
    }

    public void setUninstallServices(boolean uninstallServices) {
        this.uninstallServices = uninstallServices;
    }

    public String[] getInstallerVariables() {
        return installerVariables;
    }

    public void setInstallerVariables(String[] installerVariables) {
        this.installerVariables = installerVariables;
    }
}
