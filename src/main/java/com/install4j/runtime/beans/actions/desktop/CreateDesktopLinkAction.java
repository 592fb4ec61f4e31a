/*
 * Carries the settings of a desktop link action as eleven bean properties with plain getters and
 * setters. The File-valued settings (target, working directory and the two icons) are null until
 * set, the four strings start empty, and allUsers is the only one of the three flags that defaults
 * to true. No accessor validates or converts its value.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import java.io.File;

/**
 * Creates a link to an installed file on the desktop.
 */
public class CreateDesktopLinkAction extends AbstractInstallAction implements AutoUninstallAction {

    private File file;
    private String name = "";
    private boolean macSingleBundleTarget = false;
    private boolean allUsers = true;
    /**
     * Windows and Unix icons are kept in separate fields, so setting one leaves the other null.
     */
    private File winIconFile;
    private String arguments = "";
    private String description = "";
    /**
     * Null until set; the getter returns it as is, including when no directory was ever
     * configured.
     */
    private File startIn;
    private boolean runAsAdministrator = false;
    private File unixIconFile;
    /**
     * Held as one string with no parsing here; it keeps exactly the text set, line breaks
     * included.
     */
    private String additionalDesktopFileEntries = "";

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMacSingleBundleTarget() {
        return macSingleBundleTarget;
    }

    public void setMacSingleBundleTarget(boolean macSingleBundleTarget) {
        this.macSingleBundleTarget = macSingleBundleTarget;
    }

    public boolean isAllUsers() {
        return allUsers;
    }

    public void setAllUsers(boolean allUsers) {
        this.allUsers = allUsers;
    }

    public File getWinIconFile() {
        return winIconFile;
    }

    public void setWinIconFile(File winIconFile) {
        this.winIconFile = winIconFile;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public File getStartIn() {
        return startIn;
    }

    public void setStartIn(File startIn) {
        this.startIn = startIn;
    }

    public boolean isRunAsAdministrator() {
        return runAsAdministrator;
    }

    public void setRunAsAdministrator(boolean runAsAdministrator) {
        this.runAsAdministrator = runAsAdministrator;
    }

    public File getUnixIconFile() {
        return unixIconFile;
    }

    public void setUnixIconFile(File unixIconFile) {
        this.unixIconFile = unixIconFile;
    }

    public String getAdditionalDesktopFileEntries() {
        return additionalDesktopFileEntries;
    }

    public void setAdditionalDesktopFileEntries(String additionalDesktopFileEntries) {
        this.additionalDesktopFileEntries = additionalDesktopFileEntries;
    }
}
