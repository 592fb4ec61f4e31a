package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;

/**
 * Adds an executable that is started when the user logs in.
 */
public class AddStartupItemAction extends AbstractInstallAction implements AutoUninstallAction {

    private File executable;
    private String name = "";
    private boolean allUsers = true;
    private boolean hide = false;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        File target = ActionFiles.resolve(context, executable);
        String entryName = name == null || name.isEmpty() ? target.getName() : name;
        try {
            File directory;
            if (Util.isWindows()) {
                directory = new File(DesktopLinks.getStartMenuDirectory(allUsers), "Startup");
            } else if (Util.isMacOS()) {
                String script = "tell application \"System Events\" to make login item at end with properties {path:\"" + target.getAbsolutePath() + "\", hidden:" + hide + "}";
                return ActionFiles.runCommand("osascript", "-e", script) == 0;
            } else {
                directory = new File(System.getProperty("user.home"), ".config/autostart");
            }
            context.registerUninstallFile(DesktopLinks.createLink(directory, entryName, target, "", null, null, ""));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public File getExecutable() {
        return executable;
    }

    public void setExecutable(File executable) {
        this.executable = executable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAllUsers() {
        return allUsers;
    }

    public void setAllUsers(boolean allUsers) {
        this.allUsers = allUsers;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
