/*
 * Adds one flag, off by default, to the launcher, executable and service name from
 * AbstractControlServiceAction.
 */
package com.install4j.runtime.beans.actions.services;

/**
 * Starts a service.
 */
public class StartServiceAction extends AbstractControlServiceAction {

    private boolean autostartOnly = false;

    public boolean isAutostartOnly() {
        return autostartOnly;
    }

    public void setAutostartOnly(boolean autostartOnly) {
        this.autostartOnly = autostartOnly;
    }
}
