/*
 * Abstract base storing two settings for waiting on a connection: a time-out, 60 by default, and
 * an indeterminate-progress flag, true by default, each behind a getter and setter without checks.
 */
package com.install4j.runtime.beans.actions.net;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Base class of the actions that wait until a server accepts connections.
 */
public abstract class AbstractWaitForConnectionAction extends AbstractInstallOrUninstallAction {

    private int timeout = 60;
    private boolean indeterminateProgress = true;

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
