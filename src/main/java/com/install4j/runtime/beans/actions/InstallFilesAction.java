/*
 * Carries the configuration of the file installation action as plain bean properties: three check
 * flags that default to true, a flag for keeping downloaded files that defaults to false, and a
 * size calculator ScriptProperty. Each getter returns its field unchanged and each setter
 * overwrites it without checks, so the class itself applies none of these settings.
 */
package com.install4j.runtime.beans.actions;

import com.install4j.api.beans.ScriptProperty;

/**
 * Installs the files of the distribution tree that the installer carries in its content directory.
 */
public class InstallFilesAction extends AbstractInstallFilesAction {

    private boolean installRuntime = true;
    private boolean validateApplicationId = true;
    private boolean checkFreeSpace = true;
    /**
     * Null until a setter supplies a script; no default script is created here.
     */
    private ScriptProperty sizeCalculatorScript;
    private boolean saveDownloadedFiles = false;

    public boolean isInstallRuntime() {
        return installRuntime;
    }

    public void setInstallRuntime(boolean installRuntime) {
        this.installRuntime = installRuntime;
    }

    public boolean isValidateApplicationId() {
        return validateApplicationId;
    }

    public void setValidateApplicationId(boolean validateApplicationId) {
        this.validateApplicationId = validateApplicationId;
    }

    public boolean isCheckFreeSpace() {
        return checkFreeSpace;
    }

    public void setCheckFreeSpace(boolean checkFreeSpace) {
        this.checkFreeSpace = checkFreeSpace;
    }

    public ScriptProperty getSizeCalculatorScript() {
        return sizeCalculatorScript;
    }

    public void setSizeCalculatorScript(ScriptProperty sizeCalculatorScript) {
        this.sizeCalculatorScript = sizeCalculatorScript;
    }

    public boolean isSaveDownloadedFiles() {
        return saveDownloadedFiles;
    }

    public void setSaveDownloadedFiles(boolean saveDownloadedFiles) {
        this.saveDownloadedFiles = saveDownloadedFiles;
    }
}
