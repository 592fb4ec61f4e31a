package com.install4j.runtime.beans.actions.update;

import com.install4j.api.actions.AbstractInstallAction;

/**
 * Ends the launcher that started the update installer, waiting for it to exit if selected.
 */
public class ShutdownCallingLauncherAction extends AbstractInstallAction {

    private boolean wait = true;
    private int timeout = 30;

    public boolean isWait() {
        return wait;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
