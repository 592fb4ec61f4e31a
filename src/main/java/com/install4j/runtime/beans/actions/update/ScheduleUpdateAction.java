/*
 * Holds the settings of an action that schedules a downloaded update installer: the installer
 * file, its version, its arguments and two retry limits, all kept as bean properties with getters
 * and setters that store values as given.
 */
package com.install4j.runtime.beans.actions.update;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import java.io.File;

/**
 * Records a downloaded update installer so that it is run when the application starts next.
 */
public class ScheduleUpdateAction extends AbstractInstallOrUninstallAction {

    /**
     * Null until set; the other fields all have non-null defaults.
     */
    private File installerFile;
    private String version = "";
    /**
     * Starts as an empty array, not null; getArguments returns this same array and setArguments
     * stores the caller's array, so changing its elements afterwards changes this action's
     * arguments too.
     */
    private String[] arguments = new String[0];
    /**
     * Defaults to 3; the setter takes any int, including zero or negative values, without a range
     * check.
     */
    private int maxTries = 3;
    /**
     * Also defaults to 3 and is likewise stored without any range check.
     */
    private int maxCancelCount = 3;

    public File getInstallerFile() {
        return installerFile;
    }

    public void setInstallerFile(File installerFile) {
        this.installerFile = installerFile;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String[] getArguments() {
        return arguments;
    }

    public void setArguments(String[] arguments) {
        this.arguments = arguments;
    }

    public int getMaxTries() {
        return maxTries;
    }

    public void setMaxTries(int maxTries) {
        this.maxTries = maxTries;
    }

    public int getMaxCancelCount() {
        return maxCancelCount;
    }

    public void setMaxCancelCount(int maxCancelCount) {
        this.maxCancelCount = maxCancelCount;
    }
}
