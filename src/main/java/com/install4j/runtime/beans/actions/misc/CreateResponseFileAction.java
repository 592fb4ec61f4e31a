package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import java.util.Properties;

/**
 * Writes the response file variables to a response file.
 */
public class CreateResponseFileAction extends AbstractWriteResponseFileAction {

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    private boolean execute(Context context) {
        return write(context, new Properties());
    }
}
