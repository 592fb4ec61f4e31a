package com.install4j.runtime.beans.actions;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import java.io.File;

/**
 * Installs the files of the distribution tree that the installer carries in its content directory.
 */
public class InstallFilesAction extends AbstractInstallFilesAction {

    private boolean installRuntime = true;
    private boolean validateApplicationId = true;
    private boolean checkFreeSpace = true;
    private ScriptProperty sizeCalculatorScript;
    private boolean saveDownloadedFiles = false;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        File contentDirectory = context.getContentDirectory();
        if (checkFreeSpace && context.getInstallationDirectory().getParentFile() != null) {
            File existing = context.getInstallationDirectory();
            while (existing != null && !existing.exists()) {
                existing = existing.getParentFile();
            }
            if (existing != null && existing.getUsableSpace() < sizeOf(contentDirectory)) {
                return false;
            }
        }
        return installFiles(context, contentDirectory);
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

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
