package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;
import com.install4j.runtime.beans.screens.components.ProgramGroupFileConfig;
import com.install4j.runtime.beans.screens.components.ProgramGroupUrlConfig;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the program group of the application in the start menu and, on Unix, symbolic links
 * to the launchers.
 */
public class CreateProgramGroupAction extends AbstractInstallAction implements AutoUninstallAction {

    private String programGroupName = "${compiler:sys.fullName}";
    private boolean allUsers = true;
    private boolean addUninstaller = true;
    private String uninstallerMenuName = "";
    private File linkDirectory = new File("/usr/local/bin");
    private String[] categories = new String[0];
    private List<ProgramGroupEntryConfig> programGroupEntryConfigs = new ArrayList<>();
    private boolean addDefaultLauncherLinks = true;
    private boolean unixSymlinks = true;
    private boolean unixMenuEntries = true;
    private boolean failForSymlinksNotCreated = false;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        File installationDirectory = context.getInstallationDirectory();
        try {
            if (Util.isWindows() || unixMenuEntries) {
                File directory = DesktopLinks.getStartMenuDirectory(allUsers);
                if (Util.isWindows()) {
                    directory = new File(directory, programGroupName);
                }
                for (ProgramGroupEntryConfig entry : programGroupEntryConfigs) {
                    if (entry instanceof ProgramGroupFileConfig) {
                        ProgramGroupFileConfig fileEntry = (ProgramGroupFileConfig)entry;
                        File target = ActionFiles.resolve(context, fileEntry.getTarget());
                        File icon = ActionFiles.resolve(context, fileEntry.getIconFile());
                        context.registerUninstallFile(DesktopLinks.createLink(directory, entry.getName(), target, fileEntry.getArguments(), null, icon, ""));
                    } else if (entry instanceof ProgramGroupUrlConfig && Util.isWindows()) {
                        CreateUrlLinkAction urlLink = new CreateUrlLinkAction();
                        urlLink.setUrl(((ProgramGroupUrlConfig)entry).getUrl());
                        urlLink.setFile(new File(directory, entry.getName()));
                        urlLink.setIcon(((ProgramGroupUrlConfig)entry).getIconFile());
                        urlLink.setUseFavicon(((ProgramGroupUrlConfig)entry).isFavicon());
                        if (!urlLink.install(context)) {
                            return false;
                        }
                    }
                }
                if (addUninstaller && Util.isWindows()) {
                    context.registerUninstallFile(DesktopLinks.createLink(directory, uninstallerMenuName, new File(installationDirectory, "uninstall.exe"), "", null, null, ""));
                }
            }
            if (unixSymlinks && !Util.isWindows()) {
                for (ProgramGroupEntryConfig entry : programGroupEntryConfigs) {
                    if (!(entry instanceof ProgramGroupFileConfig)) {
                        continue;
                    }
                    File target = ActionFiles.resolve(context, ((ProgramGroupFileConfig)entry).getTarget());
                    File link = new File(linkDirectory, target.getName());
                    try {
                        Files.deleteIfExists(link.toPath());
                        Files.createSymbolicLink(link.toPath(), target.toPath());
                        context.registerUninstallFile(link);
                    } catch (IOException e) {
                        if (failForSymlinksNotCreated) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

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
