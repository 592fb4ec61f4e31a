/*
 * Supplies the trustee and rights settings shared by the classes that extend it. The trustee is
 * given as a WindowsGroup that defaults to USERS together with a SID or account name string that
 * starts empty. Of the four right flags, read, write and execute default to true and all defaults
 * to false.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallAction;

/**
 * Base class of the actions that grant Windows access rights to a trustee.
 */
public abstract class AbstractAddWindowsRightsAction extends AbstractInstallAction {

    private WindowsGroup group = WindowsGroup.USERS;
    /**
     * Kept alongside group; neither setter clears the other, so both values are held at once.
     */
    private String sidOrAccountName = "";
    private boolean read = true;
    private boolean write = true;
    private boolean execute = true;
    /**
     * Setting all does not change read, write or execute; each flag is stored on its own.
     */
    private boolean all = false;

    public WindowsGroup getGroup() {
        return group;
    }

    public void setGroup(WindowsGroup group) {
        this.group = group;
    }

    public String getSidOrAccountName() {
        return sidOrAccountName;
    }

    public void setSidOrAccountName(String sidOrAccountName) {
        this.sidOrAccountName = sidOrAccountName;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isWrite() {
        return write;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }

    public boolean isExecute() {
        return execute;
    }

    public void setExecute(boolean execute) {
        this.execute = execute;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }
}
