/*
 * Configures the step that runs an earlier installation's uninstaller: a target directory string
 * that is null until set, two flags that default to true, and a map of installer variables. The
 * accessors store and return values without checks or copies.
 */
package com.install4j.runtime.beans.actions;

import com.install4j.api.actions.AbstractInstallAction;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs the uninstaller of an earlier installation before the new one is installed.
 */
public class UninstallPreviousAction extends AbstractInstallAction {

    private String installationDirectory;
    private boolean onlyIfSameApplicationId = true;
    private boolean uninstallServices = true;
    /**
     * LinkedHashMap keeps entries in insertion order; the map starts empty rather than null.
     */
    private Map<String, String> installerVariables = new LinkedHashMap<>();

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

    /**
     * Returns the held map itself, so a caller that adds or removes entries changes this action's
     * variables directly.
     */
    public Map<String, String> getInstallerVariables() {
        return installerVariables;
    }

    public void setInstallerVariables(Map<String, String> installerVariables) {
        this.installerVariables = installerVariables;
    }
}
