/*
 * Keeps the settings of the program group screen as bean properties. They cover the group name,
 * Unix symlinks and their directory, whether the user may change the group and the all-users
 * choice, the all-users default, and a flag for a warning when the group exists. The screen offers
 * only getters and setters; nothing here checks or combines the values.
 */
package com.install4j.runtime.beans.screens;

/**
 * The screen that asks for the program group.
 */
public class StandardProgramGroupScreen extends FormScreen {

    /**
     * Empty by default rather than null.
     */
    private String programGroupName = "";
    /**
     * Off by default, while linkDirectory already holds its default path.
     */
    private boolean unixSymlinks;
    /**
     * Defaults to /usr/local/bin and is kept as a plain string, with no check that the path exists
     * or is absolute.
     */
    private String linkDirectory = "/usr/local/bin";
    private boolean allowUserChangeEnabled = true;
    private boolean programGroupEnabled = true;
    private boolean allowUserChangeAllUsers = true;
    /**
     * allUsers and allowUserChangeAllUsers both start true.
     */
    private boolean allUsers = true;
    /**
     * The only flag here besides unixSymlinks that starts false.
     */
    private boolean showWarningIfExists;

    public String getProgramGroupName() {
        return programGroupName;
    }

    public void setProgramGroupName(String programGroupName) {
        this.programGroupName = programGroupName;
    }

    public boolean isUnixSymlinks() {
        return unixSymlinks;
    }

    public void setUnixSymlinks(boolean unixSymlinks) {
        this.unixSymlinks = unixSymlinks;
    }

    public String getLinkDirectory() {
        return linkDirectory;
    }

    public void setLinkDirectory(String linkDirectory) {
        // Stores any string unchanged, including an empty one or null.
        this.linkDirectory = linkDirectory;
    }

    public boolean isAllowUserChangeEnabled() {
        return allowUserChangeEnabled;
    }

    public void setAllowUserChangeEnabled(boolean allowUserChangeEnabled) {
        this.allowUserChangeEnabled = allowUserChangeEnabled;
    }

    public boolean isProgramGroupEnabled() {
        return programGroupEnabled;
    }

    public void setProgramGroupEnabled(boolean programGroupEnabled) {
        this.programGroupEnabled = programGroupEnabled;
    }

    public boolean isAllowUserChangeAllUsers() {
        return allowUserChangeAllUsers;
    }

    public void setAllowUserChangeAllUsers(boolean allowUserChangeAllUsers) {
        this.allowUserChangeAllUsers = allowUserChangeAllUsers;
    }

    public boolean isAllUsers() {
        return allUsers;
    }

    public void setAllUsers(boolean allUsers) {
        this.allUsers = allUsers;
    }

    public boolean isShowWarningIfExists() {
        return showWarningIfExists;
    }

    public void setShowWarningIfExists(boolean showWarningIfExists) {
        this.showWarningIfExists = showWarningIfExists;
    }
}
