package com.install4j.runtime.beans.actions.files;

import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;

/**
 * Sets the Unix access mode of files.
 */
public class SetModeAction extends AbstractRecursiveFileAction {

    private String mode = "644";
    private FileTarget fileTarget = FileTarget.FILES_AND_DIRECTORIES;

    @Override
    protected boolean processFile(InstallerContext context, File file) throws UserCanceledException {
        if (Util.isWindows()) {
            return true;
        }
        try {
            return processRecursively(context, file, f -> {
                boolean directory = f.isDirectory();
                if (fileTarget == FileTarget.FILES_AND_DIRECTORIES || directory == (fileTarget == FileTarget.DIRECTORIES)) {
                    return ActionFiles.runCommand("chmod", mode, f.getAbsolutePath()) == 0;
                }
                return true;
            });
        } catch (IOException e) {
            return false;
        }
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public FileTarget getFileTarget() {
        return fileTarget;
    }

    public void setFileTarget(FileTarget fileTarget) {
        this.fileTarget = fileTarget;
    }
}
