package com.install4j.runtime.beans.actions.services;

import com.install4j.api.Util;
import com.install4j.api.context.Context;

/**
 * Stops a service.
 */
public class StopServiceAction extends AbstractControlServiceAction {

    @Override
    protected boolean execute(Context context) {
        String name = getUsedServiceName(context);
        if (Util.isWindows()) {
            return run("sc", "stop", name);
        } else if (Util.isMacOS()) {
            return run("launchctl", "stop", name);
        }
        return run("systemctl", "stop", name);
    }
}
