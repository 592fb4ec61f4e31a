package com.install4j.runtime.beans.actions.files;

import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;

/**
 * Grants Windows access rights on files and directories.
 */
public class AddWindowsFileRightsAction extends AbstractAddWindowsRightsAction {

    private File[] files = new File[0];

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        if (!Util.isWindows()) {
            return true;
        }
        String rights = isAll() ? "F" : (isRead() ? "R," : "") + (isWrite() ? "W," : "") + (isExecute() ? "X," : "");
        if (rights.endsWith(",")) {
            rights = rights.substring(0, rights.length() - 1);
        }
        if (rights.isEmpty()) {
            return true;
        }
        try {
            for (File file : files) {
                File resolved = ActionFiles.resolve(context, file);
                String grant = getTrustee() + ":" + (resolved.isDirectory() ? "(OI)(CI)(" + rights + ")" : "(" + rights + ")");
                if (ActionFiles.runCommand("icacls", resolved.getAbsolutePath(), "/grant", grant) != 0) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }
}
