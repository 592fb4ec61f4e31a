/*
 * Carries the settings of a single start menu or Linux menu entry as eleven bean properties with
 * plain getters and setters. File-valued settings are null until set, strings start empty,
 * categories starts as an empty array, and allUsers is the only flag that defaults to true.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import java.io.File;

/**
 * Creates an entry in the start menu, or a menu entry on Linux.
 */
public class CreateStartMenuEntryAction extends AbstractInstallAction implements AutoUninstallAction {

    private String entryName = "";
    private File file;
    private File icon;
    /**
     * Kept apart from icon, so setting icon leaves the Unix icon null.
     */
    private File unixIconFile;
    private boolean allUsers = true;
    private String arguments = "";
    /**
     * Starts empty, unlike CreateProgramGroupAction, whose group name defaults to the compiler
     * full-name variable.
     */
    private String programGroupName = "";
    private File startIn;
    private boolean runAsAdministrator = false;
    private String additionalDesktopFileEntries = "";
    /**
     * The getter returns the stored array itself, so changing its elements changes this action's
     * categories; setCategories also accepts null.
     */
    private String[] categories = new String[0];

    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getIcon() {
        return icon;
    }

    public void setIcon(File icon) {
        this.icon = icon;
    }

    public File getUnixIconFile() {
        return unixIconFile;
    }

    public void setUnixIconFile(File unixIconFile) {
        this.unixIconFile = unixIconFile;
    }

    public boolean isAllUsers() {
        return allUsers;
    }

    public void setAllUsers(boolean allUsers) {
        this.allUsers = allUsers;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public String getProgramGroupName() {
        return programGroupName;
    }

    public void setProgramGroupName(String programGroupName) {
        this.programGroupName = programGroupName;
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

    public String getAdditionalDesktopFileEntries() {
        return additionalDesktopFileEntries;
    }

    public void setAdditionalDesktopFileEntries(String additionalDesktopFileEntries) {
        this.additionalDesktopFileEntries = additionalDesktopFileEntries;
    }

    public String[] getCategories() {
        return categories;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }
}
