package com.install4j.runtime.beans.actions.files;

import com.install4j.api.Util;
import com.install4j.api.actions.AutoUninstallAction;
import com.install4j.api.context.FileOptions;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import com.install4j.api.context.UserCanceledException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

/**
 * Copies files and directories to a destination directory, or a single file to a destination file.
 */
public class CopyFileAction extends AbstractRecursiveFileAction implements AutoUninstallAction {

    private File destinationFile;
    private ArchiveFileOperationRoot destinationRoot = ArchiveFileOperationRoot.INSTALLATION_DIRECTORY;
    private OverwriteMode overwriteMode = OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE;
    private UninstallMode uninstallMode = UninstallMode.IF_CREATED;
    private String mode = "644";
    private String directoryMode = "755";
    private boolean shared = false;
    private boolean delay = false;
    private boolean triggerReboot = false;

    @Override
    protected boolean processFile(InstallerContext context, File file) throws UserCanceledException {
        File destination = destinationRoot.resolve(context, destinationFile);
        File target = destination.isDirectory() ? new File(destination, file.getName()) : destination;
        boolean success = copy(context, file, target);
        if (success && triggerReboot && context.isRebootRequired()) {
            context.triggerReboot(true);
        }
        return success;
    }

    private boolean copy(InstallerContext context, File source, File target) throws UserCanceledException {
        if (source.isDirectory()) {
            context.installDirectory(target, uninstallMode);
            setMode(target, directoryMode);
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copy(context, child, new File(target, child.getName()))) {
                        return false;
                    }
                }
            }
            return true;
        }
        if (isShowProgress() && isShowFileNames()) {
            context.getProgressInterface().setDetailMessage(target.getPath());
        }
        boolean success = context.installFile(source, target, new FileOptions(overwriteMode, uninstallMode));
        if (success) {
            setMode(target, mode);
            success = afterCopy(source);
        }
        return success;
    }

    /**
     * Called after a file has been copied; the move action deletes the source here.
     */
    protected boolean afterCopy(File source) {
        return true;
    }

    private static void setMode(File file, String mode) {
        if (mode == null || mode.isEmpty() || Util.isWindows()) {
            return;
        }
        try {
            int value = Integer.parseInt(mode, 8);
            StringBuilder permissions = new StringBuilder();
            for (int shift = 6; shift >= 0; shift -= 3) {
                int bits = value >> shift;
                permissions.append((bits & 4) != 0 ? 'r' : '-').append((bits & 2) != 0 ? 'w' : '-').append((bits & 1) != 0 ? 'x' : '-');
            }
            Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString(permissions.toString()));
        } catch (IOException | NumberFormatException | UnsupportedOperationException ignored) {
        }
    }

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
