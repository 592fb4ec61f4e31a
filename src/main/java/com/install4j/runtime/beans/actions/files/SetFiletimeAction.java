package com.install4j.runtime.beans.actions.files;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Sets the modification time of files.
 */
public class SetFiletimeAction extends AbstractRecursiveFileAction {

    private Date time = new Date();

    @Override
    protected boolean processFile(InstallerContext context, File file) throws UserCanceledException {
        try {
            return processRecursively(context, file, f -> f.setLastModified(time.getTime()));
        } catch (IOException e) {
            return false;
        }
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
