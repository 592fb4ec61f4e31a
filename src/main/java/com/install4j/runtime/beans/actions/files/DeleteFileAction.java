package com.install4j.runtime.beans.actions.files;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes files and directories, directories recursively if selected.
 */
public class DeleteFileAction extends AbstractRecursiveFileAction {

    private boolean backupForRollback = true;

    private transient List<File[]> backups;

    @Override
    protected boolean processFile(InstallerContext context, File file) throws UserCanceledException {
        if (!file.exists()) {
            return true;
        }
        try {
            if (backupForRollback && file.isFile()) {
                File backup = File.createTempFile("backup", ".tmp");
                Files.copy(file.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
                if (backups == null) {
                    backups = new ArrayList<>();
                }
                backups.add(new File[]{file, backup});
            }
            if (isRecursive()) {
                ActionFiles.deleteRecursively(file);
            } else {
                Files.delete(file.toPath());
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void rollback(InstallerContext context) {
        if (backups == null) {
            return;
        }
        for (File[] backup : backups) {
            try {
                Files.move(backup[1].toPath(), backup[0].toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {
            }
        }
        backups.clear();
    }

    public boolean isBackupForRollback() {
        return backupForRollback;
    }

    public void setBackupForRollback(boolean backupForRollback) {
        this.backupForRollback = backupForRollback;
    }
}
