/*
 * Configures a login startup entry: an executable File that is null until set, a name that starts
 * empty, and two flags, allUsers defaulting to true and hide to false. It also implements
 * AutoUninstallAction, which requires no members here.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import java.io.File;

/**
 * Adds an executable that is started when the user logs in.
 */
public class AddStartupItemAction extends AbstractInstallAction implements AutoUninstallAction {

    private File executable;
    private String name = "";
    private boolean allUsers = true;
    private boolean hide = false;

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
