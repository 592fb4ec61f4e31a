/*
 * Holds the id of the launcher to start, which is null until set, and its arguments, which default
 * to an empty array rather than null.
 */
package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.actions.AbstractInstallAction;

/**
 * Starts one of the installed launchers.
 */
public class ExecuteLauncherAction extends AbstractInstallAction {

    private String launcherId;
    private String[] arguments = new String[0];

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public String[] getArguments() {
        return arguments;
    }

    public void setArguments(String[] arguments) {
        this.arguments = arguments;
    }
}
