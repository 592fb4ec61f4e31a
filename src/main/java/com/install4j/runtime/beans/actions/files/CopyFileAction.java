/*
 * Adds to the recursive file action everything a copy needs. This covers the destination and what
 * it is resolved against, how existing files are overwritten, and when copies are removed on
 * uninstall. It also covers text Unix modes and the shared, delay and reboot switches.
 * MoveFileAction inherits all of these settings unchanged.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AutoUninstallAction;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import java.io.File;

/**
 * Copies files and directories to a destination directory, or a single file to a destination file.
 */
public class CopyFileAction extends AbstractRecursiveFileAction implements AutoUninstallAction {

    /**
     * Null until set, because no default is assigned.
     */
    private File destinationFile;
    private ArchiveFileOperationRoot destinationRoot = ArchiveFileOperationRoot.INSTALLATION_DIRECTORY;
    /**
     * The defaults ALWAYS_ASK_EXCEPT_FOR_UPDATE and IF_CREATED are the same pair
     * InstallExternalZipFileAction starts with. The setters also accept null.
     */
    private OverwriteMode overwriteMode = OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE;
    private UninstallMode uninstallMode = UninstallMode.IF_CREATED;
    /**
     * File mode 644 and directory mode 755 are text defaults. The directory property is named
     * directoryMode here but dirMode in AbstractExtractZipFileAction, so the two do not share a
     * property name.
     */
    private String mode = "644";
    private String directoryMode = "755";
    /**
     * shared, delay and triggerReboot all start false and are only stored here.
     */
    private boolean shared = false;
    private boolean delay = false;
    private boolean triggerReboot = false;

    public File getDestinationFile() {
        return destinationFile;
    }

    public void setDestinationFile(File destinationFile) {
        this.destinationFile = destinationFile;
    }

    public ArchiveFileOperationRoot getDestinationRoot() {
        return destinationRoot;
    }

    public void setDestinationRoot(ArchiveFileOperationRoot destinationRoot) {
        this.destinationRoot = destinationRoot;
    }

    public OverwriteMode getOverwriteMode() {
        return overwriteMode;
    }

    public void setOverwriteMode(OverwriteMode overwriteMode) {
        this.overwriteMode = overwriteMode;
    }

    public UninstallMode getUninstallMode() {
        return uninstallMode;
    }

    public void setUninstallMode(UninstallMode uninstallMode) {
        this.uninstallMode = uninstallMode;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getDirectoryMode() {
        return directoryMode;
    }

    public void setDirectoryMode(String directoryMode) {
        this.directoryMode = directoryMode;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isDelay() {
        return delay;
    }

    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    public boolean isTriggerReboot() {
        return triggerReboot;
    }

    public void setTriggerReboot(boolean triggerReboot) {
        this.triggerReboot = triggerReboot;
    }
}
