package com.install4j.runtime.beans.actions.files;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Creates a symbolic link; on Windows, the action does nothing.
 */
public class CreateSymlinkAction extends AbstractInstallAction {

    private File file;
    private File linkFile;
    private boolean removeOnUninstall = true;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        if (Util.isWindows()) {
            return true;
        }
        File link = ActionFiles.resolve(context, linkFile);
        try {
            Files.deleteIfExists(link.toPath());
            Files.createSymbolicLink(link.toPath(), file.toPath());
            if (removeOnUninstall) {
                context.registerUninstallFile(link);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getLinkFile() {
        return linkFile;
    }

    public void setLinkFile(File linkFile) {
        this.linkFile = linkFile;
    }

    public boolean isRemoveOnUninstall() {
        return removeOnUninstall;
    }

    public void setRemoveOnUninstall(boolean removeOnUninstall) {
        this.removeOnUninstall = removeOnUninstall;
    }
}
