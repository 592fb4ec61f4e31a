/*
 * Stores the settings for creating a program group, its uninstaller entry and Unix links and menu
 * entries as bean properties. Collections and arrays are handed out by reference, and no accessor
 * validates its input.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the program group of the application in the start menu and, on Unix, symbolic links
 * to the launchers.
 */
public class CreateProgramGroupAction extends AbstractInstallAction implements AutoUninstallAction {

    /**
     * The ${compiler:sys.fullName} text is stored verbatim; nothing in this class substitutes the
     * variable.
     */
    private String programGroupName = "${compiler:sys.fullName}";
    private boolean allUsers = true;
    private boolean addUninstaller = true;
    /**
     * Starts empty and is independent of addUninstaller; setting one does not change the other.
     */
    private String uninstallerMenuName = "";
    /**
     * A fixed default path held as a plain File; nothing here checks that it exists or is
     * writable.
     */
    private File linkDirectory = new File("/usr/local/bin");
    /**
     * Starts as an empty array rather than null; the getter returns the array itself, so writing
     * into its elements changes the stored categories.
     */
    private String[] categories = new String[0];
    /**
     * The getter returns this same ArrayList, so adding entries to the returned list changes the
     * action; setProgramGroupEntryConfigs replaces the list without copying it.
     */
    private List<ProgramGroupEntryConfig> programGroupEntryConfigs = new ArrayList<>();
    private boolean addDefaultLauncherLinks = true;
    private boolean unixSymlinks = true;
    private boolean unixMenuEntries = true;
    /**
     * Defaults to false and is stored separately from unixSymlinks, so it can be true while
     * symlinks are switched off.
     */
    private boolean failForSymlinksNotCreated = false;

    public String getProgramGroupName() {
        return programGroupName;
    }

    public void setProgramGroupName(String programGroupName) {
        this.programGroupName = programGroupName;
    }

    public boolean isAllUsers() {
        return allUsers;
    }

    public void setAllUsers(boolean allUsers) {
        this.allUsers = allUsers;
    }

    public boolean isAddUninstaller() {
        return addUninstaller;
    }

    public void setAddUninstaller(boolean addUninstaller) {
        this.addUninstaller = addUninstaller;
    }

    public String getUninstallerMenuName() {
        return uninstallerMenuName;
    }

    public void setUninstallerMenuName(String uninstallerMenuName) {
        this.uninstallerMenuName = uninstallerMenuName;
    }

    public File getLinkDirectory() {
        return linkDirectory;
    }

    public void setLinkDirectory(File linkDirectory) {
        this.linkDirectory = linkDirectory;
    }

    public String[] getCategories() {
        return categories;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public List<ProgramGroupEntryConfig> getProgramGroupEntryConfigs() {
        return programGroupEntryConfigs;
    }

    public void setProgramGroupEntryConfigs(List<ProgramGroupEntryConfig> programGroupEntryConfigs) {
        this.programGroupEntryConfigs = programGroupEntryConfigs;
    }

    public boolean isAddDefaultLauncherLinks() {
        return addDefaultLauncherLinks;
    }

    public void setAddDefaultLauncherLinks(boolean addDefaultLauncherLinks) {
        this.addDefaultLauncherLinks = addDefaultLauncherLinks;
    }

    public boolean isUnixSymlinks() {
        return unixSymlinks;
    }

    public void setUnixSymlinks(boolean unixSymlinks) {
        this.unixSymlinks = unixSymlinks;
    }

    public boolean isUnixMenuEntries() {
        return unixMenuEntries;
    }

    public void setUnixMenuEntries(boolean unixMenuEntries) {
        this.unixMenuEntries = unixMenuEntries;
    }

    public boolean isFailForSymlinksNotCreated() {
        return failForSymlinksNotCreated;
    }

    public void setFailForSymlinksNotCreated(boolean failForSymlinksNotCreated) {
        this.failForSymlinksNotCreated = failForSymlinksNotCreated;
    }
}
