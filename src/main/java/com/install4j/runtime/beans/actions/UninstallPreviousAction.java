package com.install4j.runtime.beans.actions;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the uninstaller of an earlier installation before the new one is installed.
 */
public class UninstallPreviousAction extends AbstractInstallAction {

    private String installationDirectory;
    private boolean onlyIfSameApplicationId = true;
    private boolean uninstallServices = true;
    private Map<String, String> installerVariables = new LinkedHashMap<>();

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        File directory = installationDirectory == null || installationDirectory.trim().isEmpty() ? context.getInstallationDirectory() : ActionFiles.resolve(context, installationDirectory);
        File uninstaller = new File(directory, Util.isWindows() ? "uninstall.exe" : "uninstall");
        if (!uninstaller.isFile()) {
            return true;
        }
        try {
            List<String> command = new ArrayList<>(Arrays.asList(uninstaller.getAbsolutePath(), "-q"));
            for (Map.Entry<String, String> variable : installerVariables.entrySet()) {
                command.add("-V" + variable.getKey() + "=" + variable.getValue());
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

    public Map<String, String> getInstallerVariables() {
        return installerVariables;
    }

    public void setInstallerVariables(Map<String, String> installerVariables) {
        this.installerVariables = installerVariables;
    }
}
