/*
 * Bean holding per-platform privilege settings. For Windows and macOS it stores whether to obtain
 * privileges for admin users and for normal users, and whether to fail otherwise. For Linux it
 * stores a PrivilegeRequirement and a fail flag, and it also keeps a Unix fail-if-not-root flag
 * and an installation directory flag. isAllRequested and setAllRequested read and write the four
 * obtain flags and the Linux requirement together, while the fail flags and
 * updateInstallationDirectory are reached only through their own accessors.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallAction;

/**
 * Checks at the start of the installation that the installer has the privileges it needs on each
 * platform, and shows a failure if it is configured to.
 */
public class RequestPrivilegesAction extends AbstractInstallAction {

    /**
     * Defaults: obtain for admin users on Windows and macOS but not for normal users, with no
     * failure on those two platforms; Linux starts at NONE but fails if not obtained.
     */
    private boolean obtainIfAdminWin = true;
    private boolean obtainIfNormalWin = false;
    private boolean failIfNotObtainedWin = false;
    private boolean obtainIfAdminMac = true;
    private boolean obtainIfNormalMac = false;
    private boolean failIfNotObtainedMac = false;
    private PrivilegeRequirement linuxPrivilegeRequirement = PrivilegeRequirement.NONE;
    private boolean failIfNotObtainedLinux = true;
    private boolean failIfNotRootUnix = false;
    private boolean updateInstallationDirectory = false;

    /**
     * Whether full privileges are requested on all platforms.
     */
    public boolean isAllRequested() {
        // True only when all four Windows and macOS obtain flags are set and Linux requires
        // OBTAIN; the fail flags play no part. With the defaults obtainIfNormalWin is false, so a
        // new instance reports false.
        return obtainIfAdminWin && obtainIfNormalWin && obtainIfAdminMac && obtainIfNormalMac && linuxPrivilegeRequirement == PrivilegeRequirement.OBTAIN;
    }

    /**
     * Requests full privileges on all platforms.
     */
    public void setAllRequested() {
        // Sets the same five settings that isAllRequested reads, so that method returns true right
        // after. It has no parameter and clears nothing, so undoing it takes the individual
        // setters.
        obtainIfAdminWin = true;
        obtainIfNormalWin = true;
        obtainIfAdminMac = true;
        obtainIfNormalMac = true;
        linuxPrivilegeRequirement = PrivilegeRequirement.OBTAIN;
    }

    public boolean isObtainIfAdminWin() {
        return obtainIfAdminWin;
    }

    public void setObtainIfAdminWin(boolean obtainIfAdminWin) {
        this.obtainIfAdminWin = obtainIfAdminWin;
    }

    public boolean isObtainIfNormalWin() {
        return obtainIfNormalWin;
    }

    public void setObtainIfNormalWin(boolean obtainIfNormalWin) {
        this.obtainIfNormalWin = obtainIfNormalWin;
    }

    public boolean isFailIfNotObtainedWin() {
        return failIfNotObtainedWin;
    }

    public void setFailIfNotObtainedWin(boolean failIfNotObtainedWin) {
        this.failIfNotObtainedWin = failIfNotObtainedWin;
    }

    public boolean isObtainIfAdminMac() {
        return obtainIfAdminMac;
    }

    public void setObtainIfAdminMac(boolean obtainIfAdminMac) {
        this.obtainIfAdminMac = obtainIfAdminMac;
    }

    public boolean isObtainIfNormalMac() {
        return obtainIfNormalMac;
    }

    public void setObtainIfNormalMac(boolean obtainIfNormalMac) {
        this.obtainIfNormalMac = obtainIfNormalMac;
    }

    public boolean isFailIfNotObtainedMac() {
        return failIfNotObtainedMac;
    }

    public void setFailIfNotObtainedMac(boolean failIfNotObtainedMac) {
        this.failIfNotObtainedMac = failIfNotObtainedMac;
    }

    public PrivilegeRequirement getLinuxPrivilegeRequirement() {
        return linuxPrivilegeRequirement;
    }

    public void setLinuxPrivilegeRequirement(PrivilegeRequirement linuxPrivilegeRequirement) {
        this.linuxPrivilegeRequirement = linuxPrivilegeRequirement;
    }

    public boolean isFailIfNotObtainedLinux() {
        return failIfNotObtainedLinux;
    }

    public void setFailIfNotObtainedLinux(boolean failIfNotObtainedLinux) {
        this.failIfNotObtainedLinux = failIfNotObtainedLinux;
    }

    public boolean isFailIfNotRootUnix() {
        return failIfNotRootUnix;
    }

    public void setFailIfNotRootUnix(boolean failIfNotRootUnix) {
        this.failIfNotRootUnix = failIfNotRootUnix;
    }

    public boolean isUpdateInstallationDirectory() {
        return updateInstallationDirectory;
    }

    public void setUpdateInstallationDirectory(boolean updateInstallationDirectory) {
        this.updateInstallationDirectory = updateInstallationDirectory;
    }
}
