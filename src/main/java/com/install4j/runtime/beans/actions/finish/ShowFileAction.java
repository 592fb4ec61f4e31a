package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;

/**
 * Opens a file with the application that the desktop associates with it.
 */
public class ShowFileAction extends AbstractInstallAction {

    private File file;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        File resolved = ActionFiles.resolve(context, file);
        if (!resolved.exists()) {
            return false;
        }
        Util.showPath(resolved.getAbsolutePath());
        return true;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
