package com.install4j.runtime.beans.actions.services;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.LauncherSetup;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;

/**
 * Base class of the actions that install, start or stop a service.
 */
public abstract class AbstractControlServiceAction extends AbstractInstallOrUninstallAction {

    private String launcherId;
    private File executable;
    private String serviceName = "";

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    /**
     * The name of the service: the configured name, or the name of the launcher.
     */
    protected String getUsedServiceName(Context context) {
        if (serviceName != null && !serviceName.isEmpty()) {
            return serviceName;
        }
        LauncherSetup launcher = context.getLauncherById(launcherId);
        return launcher != null ? launcher.getName() : ActionFiles.resolve(context, executable).getName();
    }

    protected static boolean run(String... command) {
        try {
            return ActionFiles.runCommand(command) == 0;
        } catch (IOException e) {
            return false;
        }
    }

    protected abstract boolean execute(Context context) throws UserCanceledException;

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
