package com.install4j.runtime.beans.actions.net;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;

/**
 * Base class of the actions that wait until a server accepts connections.
 */
public abstract class AbstractWaitForConnectionAction extends AbstractInstallOrUninstallAction {

    private int timeout = 60;
    private boolean indeterminateProgress = true;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    private boolean execute(Context context) throws UserCanceledException {
        if (indeterminateProgress) {
            context.getProgressInterface().setPercentCompleted(-1);
        }
        long end = System.currentTimeMillis() + timeout * 1000L;
        while (!isAvailable(context)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            if (context.getProgressInterface().isCancelled()) {
                throw new UserCanceledException();
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new UserCanceledException();
            }
        }
        return true;
    }

    protected abstract boolean isAvailable(Context context);

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isIndeterminateProgress() {
        return indeterminateProgress;
    }

    public void setIndeterminateProgress(boolean indeterminateProgress) {
        this.indeterminateProgress = indeterminateProgress;
    }
}
