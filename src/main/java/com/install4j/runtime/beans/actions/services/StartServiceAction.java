package com.install4j.runtime.beans.actions.services;

import com.install4j.api.Util;
import com.install4j.api.context.Context;

/**
 * Starts a service.
 */
public class StartServiceAction extends AbstractControlServiceAction {

    private boolean autostartOnly = false;

    @Override
    protected boolean execute(Context context) {
        String name = getUsedServiceName(context);
        if (Util.isWindows()) {
            return run("sc", "start", name);
        } else if (Util.isMacOS()) {
            return run("launchctl", "start", name);
        }
        return run("systemctl", "start", name);
    }

    public boolean isAutostartOnly() {
        return autostartOnly;
    }

    public void setAutostartOnly(boolean autostartOnly) {
        this.autostartOnly = autostartOnly;
    }
}
