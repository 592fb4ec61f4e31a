/*
 * Holds the two paths a symbolic link needs, the existing file and the link to create, plus
 * whether uninstalling removes the link, which starts true.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallAction;
import java.io.File;

/**
 * Creates a symbolic link; on Windows, the action does nothing.
 */
public class CreateSymlinkAction extends AbstractInstallAction {

    /**
     * Both paths are null until set. Nothing here checks that they are given or that they differ.
     */
    private File file;
    private File linkFile;
    private boolean removeOnUninstall = true;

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
