/*
 * Gives the service actions a shared way to identify the service. It holds a launcher id, an
 * executable file and a service name as plain properties, and no setter checks its input.
 */
package com.install4j.runtime.beans.actions.services;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import java.io.File;

/**
 * Base class of the actions that install, start or stop a service.
 */
public abstract class AbstractControlServiceAction extends AbstractInstallOrUninstallAction {

    /**
     * Null until set, like executable, while serviceName starts as an empty string.
     */
    private String launcherId;
    private File executable;
    private String serviceName = "";

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public File getExecutable() {
        return executable;
    }

    public void setExecutable(File executable) {
        this.executable = executable;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
