package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallAction;

/**
 * Requires that the installer runs with administrator rights; on Unix, it can restart itself with sudo.
 */
public class RequireAdminAction extends AbstractInstallAction {

    private boolean sudoRestart = false;

    public boolean isSudoRestart() {
        return sudoRestart;
    }

    public void setSudoRestart(boolean sudoRestart) {
        this.sudoRestart = sudoRestart;
    }
}
