package com.install4j.runtime.beans.actions.files;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;

/**
 * Moves files and directories: they are copied and the sources removed.
 */
public class MoveFileAction extends CopyFileAction {

    @Override
    protected boolean afterCopy(File source) {
        return source.delete();
    }

    @Override
    protected boolean processFile(InstallerContext context, File file) throws UserCanceledException {
        boolean success = super.processFile(context, file);
        if (success && file.isDirectory()) {
            try {
                ActionFiles.deleteRecursively(file);
            } catch (IOException e) {
                return false;
            }
        }
        return success;
    }
}
