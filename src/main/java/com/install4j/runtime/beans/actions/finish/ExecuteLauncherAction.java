package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.LauncherSetup;
import com.install4j.api.context.UserCanceledException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts one of the installed launchers.
 */
public class ExecuteLauncherAction extends AbstractInstallAction {

    private String launcherId;
    private String[] arguments = new String[0];

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        LauncherSetup launcher = context.getLauncherById(launcherId);
        if (launcher == null) {
            return false;
        }
        File executable = new File(context.getInstallationDirectory(), launcher.getName() + (Util.isWindows() ? ".exe" : ""));
        List<String> command = new ArrayList<>();
        command.add(executable.getAbsolutePath());
        command.addAll(Arrays.asList(arguments));
        try {
            new ProcessBuilder(command).directory(context.getInstallationDirectory()).start();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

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
