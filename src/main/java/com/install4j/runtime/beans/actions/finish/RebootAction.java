package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Triggers a reboot at the end of the installation or uninstallation.
 */
public class RebootAction extends AbstractInstallOrUninstallAction {

    private boolean askUser = true;

    public boolean isAskUser() {
        return askUser;
    }

    public void setAskUser(boolean askUser) {
        this.askUser = askUser;
    }
}
