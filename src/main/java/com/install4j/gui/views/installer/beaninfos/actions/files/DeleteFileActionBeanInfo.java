/*
 * Describes the delete action: the inherited recursive file selection plus a rollback-backup
 * option, with the operation wording "to be deleted".
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.files.DeleteFileAction;

@InheritedBeanInfo
public class DeleteFileActionBeanInfo extends AbstractRecursiveFileActionBeanInfo {

    private static final String BACKUP_FOR_ROLLBACK = "backupForRollback";

    public DeleteFileActionBeanInfo() {
        super("Delete files and directories", "Deletes files and directory. Directories can be deleted recursively.", DeleteFileAction.class, "File operations");
        // Hidden in action lists carrying the "noRollback" key, as the ZIP modification list does.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(BACKUP_FOR_ROLLBACK, getBeanClass(), "Backup for rollback", "If selected, a backup of the files to be deleted will be made and restored in case of rollback.").setActionListHiddenKeys(new String[]{"noRollback"}));
    }

    @Override
    protected String getFilesOperationClause() {
        return "to be deleted";
    }

}
