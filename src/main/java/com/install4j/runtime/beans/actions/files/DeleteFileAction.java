/*
 * Adds to the recursive file action one switch, on by default, for keeping backups of deleted
 * entries for rollback.
 */
package com.install4j.runtime.beans.actions.files;

/**
 * Deletes files and directories, directories recursively if selected.
 */
public class DeleteFileAction extends AbstractRecursiveFileAction {

    private boolean backupForRollback = true;

    public boolean isBackupForRollback() {
        return backupForRollback;
    }

    public void setBackupForRollback(boolean backupForRollback) {
        this.backupForRollback = backupForRollback;
    }
}
