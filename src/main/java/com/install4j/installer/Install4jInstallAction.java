/*
 * On Windows, deletes leftover install4j shortcut (.lnk) files from the program group directory,
 * the desktop folders and a Quick Launch folder, and reports progress while doing so. install
 * calls removeShortcuts, which runs removeGroupAndDesktopShortcuts once for all users and once for
 * the current user, then handles Quick Launch. Every deletion goes through deleteShortcut, so a
 * missing or undeletable file is skipped silently. On other platforms only the status messages are
 * cleared.
 */
package com.install4j.installer;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.windows.SpecialFolder;
import com.install4j.api.windows.WinFileSystem;
import com.install4j.runtime.installer.platform.win32.FolderInfo;

import java.io.File;

public class Install4jInstallAction extends AbstractInstallAction {
    private static final String QUICK_LAUNCH_DIR = "Microsoft\\Internet Explorer\\Quick Launch";

    /**
     * Returns true on every path, including when no shortcut existed or a deletion failed, because
     * deletion results are never collected.
     */
    public boolean install(InstallerContext context) throws UserCanceledException {
        ProgressInterface progressInterface = context.getProgressInterface();
        progressInterface.setDetailMessage("");
        // The progress bar is only set to 100 on Windows; elsewhere it is left untouched.
        if (Util.isWindows()) {
            progressInterface.setStatusMessage("Cleaning up program group ...");
            removeShortcuts(context);
            progressInterface.setPercentCompleted(100);
        }

        progressInterface.setStatusMessage("");
        return true;
    }

    private void removeShortcuts(InstallerContext context) {
        // The true pass targets the all-users desktop and the false pass the current user's
        // desktop. Both passes repeat the same program group deletions, which is harmless because
        // a file already removed just makes delete return false.
        removeGroupAndDesktopShortcuts(context, true);
        removeGroupAndDesktopShortcuts(context, false);

        // Quick Launch Shortcut
        File quickLaunchDir = new File(FolderInfo.getSpecialFolder(7, false), QUICK_LAUNCH_DIR);
        // The folder is the QUICK_LAUNCH_DIR path under the directory FolderInfo returns for the
        // given arguments, not under the desktop folder.
        deleteShortcut(quickLaunchDir, "install4j 3 Enterprise.lnk");
        deleteShortcut(quickLaunchDir, "install4j 3 Professional.lnk");
        deleteShortcut(quickLaunchDir, "install4j Enterprise.lnk");
        deleteShortcut(quickLaunchDir, "install4j Professional.lnk");
        deleteShortcut(quickLaunchDir, "install4j 3.lnk");
        deleteShortcut(quickLaunchDir, "install4j 3 GUI.lnk");
    }

    /**
     * allUsers only affects which desktop folder is chosen; the program group path comes from the
     * installer variable either way.
     */
    private void removeGroupAndDesktopShortcuts(InstallerContext context, boolean allUsers) {
        // Program Group Shortcuts
        Object o = context.getVariable("sys.programGroupDir");
        // If the installer variable is unset, program group cleanup is skipped and only desktop
        // shortcuts are handled; a set value is cast to String as a directory path.
        if (o != null) {
            File programGroupDir = new File((String) o);
            deleteShortcut(programGroupDir, "install4j API Documentation.lnk");
            deleteShortcut(programGroupDir, "install4j Help.lnk");
            deleteShortcut(programGroupDir, "install4j 3 Enterprise Uninstaller.lnk");
            deleteShortcut(programGroupDir, "install4j 3 Enterprise GUI.lnk");
            deleteShortcut(programGroupDir, "install4j 3 Professional Uninstaller.lnk");
            deleteShortcut(programGroupDir, "install4j 3 Professional GUI.lnk");
            deleteShortcut(programGroupDir, "install4j Enterprise Uninstaller.lnk");
            deleteShortcut(programGroupDir, "install4j Enterprise GUI.lnk");
            deleteShortcut(programGroupDir, "install4j Professional Uninstaller.lnk");
            deleteShortcut(programGroupDir, "install4j Professional GUI.lnk");
            deleteShortcut(programGroupDir, "install4j 3 Uninstaller.lnk");
            deleteShortcut(programGroupDir, "install4j 3 GUI.lnk");
        }

        // Desktop Shortcuts
        File desktopDir = WinFileSystem.getSpecialFolder(SpecialFolder.DESKTOP, allUsers);
        deleteShortcut(desktopDir, "install4j 3 Enterprise.lnk");
        deleteShortcut(desktopDir, "install4j 3 Professional.lnk");
        deleteShortcut(desktopDir, "install4j Enterprise.lnk");
        deleteShortcut(desktopDir, "install4j Professional.lnk");
        deleteShortcut(desktopDir, "install4j 3.lnk");
        deleteShortcut(desktopDir, "install4j 3 GUI.lnk");
    }

    private void deleteShortcut(File dir, String shortcutFileName) {
        File f = new File(dir, shortcutFileName);
        // The boolean result of File.delete is ignored, so absent files and failed deletions look
        // the same.
        f.delete();
    }
}
