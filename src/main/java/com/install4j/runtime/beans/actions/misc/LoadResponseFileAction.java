/*
 * Bean holding the settings for loading a response file: the file, the names of variables to skip,
 * an OverwriteStrategy and a registerForResponseFile flag. Fields are set and read only through
 * the paired accessors, which keep no further state.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import java.io.File;

/**
 * Loads the installer variables of a response file.
 */
public class LoadResponseFileAction extends AbstractInstallOrUninstallAction {

    private File file;
    private String[] excludedVariables = new String[0];
    /**
     * Defaults to NOT_COMMAND_LINE, the middle choice between ON and OFF, so it does not match
     * either extreme.
     */
    private OverwriteStrategy overwriteStrategy = OverwriteStrategy.NOT_COMMAND_LINE;
    private boolean registerForResponseFile = false;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String[] getExcludedVariables() {
        return excludedVariables;
    }

    public void setExcludedVariables(String[] excludedVariables) {
        this.excludedVariables = excludedVariables;
    }

    public OverwriteStrategy getOverwriteStrategy() {
        return overwriteStrategy;
    }

    public void setOverwriteStrategy(OverwriteStrategy overwriteStrategy) {
        this.overwriteStrategy = overwriteStrategy;
    }

    public boolean isRegisterForResponseFile() {
        return registerForResponseFile;
    }

    public void setRegisterForResponseFile(boolean registerForResponseFile) {
        this.registerForResponseFile = registerForResponseFile;
    }
}
