package com.install4j.runtime.beans.actions.files;

import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;

/**
 * Sets the Unix owner of files.
 */
public class SetOwnerAction extends AbstractRecursiveFileAction {

    private String owner = "";

    @Override
    protected boolean processFile(InstallerContext context, File file) throws UserCanceledException {
        if (Util.isWindows()) {
            return true;
        }
        try {
            return processRecursively(context, file, f -> ActionFiles.runCommand("chown", owner, f.getAbsolutePath()) == 0);
        } catch (IOException e) {
            return false;
        }
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
