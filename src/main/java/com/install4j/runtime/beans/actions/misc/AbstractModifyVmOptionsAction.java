/*
 * Abstract install-action base that stores two settings shared by its subclasses, such as
 * ModifyClasspathAction: a launcher id and a macOS location choice. Each is a plain property
 * behind a public getter and setter pair.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallAction;

/**
 * Base class of the actions that change the .vmoptions file of a launcher.
 */
public abstract class AbstractModifyVmOptionsAction extends AbstractInstallAction {

    /**
     * Starts null until setLauncherId is called.
     */
    private String launcherId;
    private MacosVmOptionsType macosVmOptionsType = MacosVmOptionsType.NEXT_TO_BUNDLE;

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public MacosVmOptionsType getMacosVmOptionsType() {
        return macosVmOptionsType;
    }

    public void setMacosVmOptionsType(MacosVmOptionsType macosVmOptionsType) {
        this.macosVmOptionsType = macosVmOptionsType;
    }
}
