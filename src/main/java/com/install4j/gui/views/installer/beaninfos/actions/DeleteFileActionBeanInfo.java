/*
 * Describes the action that deletes a file or directory. The constructor declares the path, a
 * recursion flag and a rollback backup flag, and validateBean rejects an empty path.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.files.DeleteFileAction;

public class DeleteFileActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final String fileProperty = "file";
    private static final String recurseProperty = "recurse";
    private static final String backupForRollbackProperty = "backupForRollback";

    public DeleteFileActionBeanInfo() {
        super("Delete a file or directory", "Deletes a file or directory. The directory can be deleted recursively.",
                "File operations", true, false, null, DeleteFileAction.class);
        // FILES_AND_DIRECTORIES allows the path to name either a single file or a directory.
        addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "File", "The file to be deleted", FileSelectionMode.FILES_AND_DIRECTORIES));
        // Per the help text, recurse matters only when the path is a directory, and checking it
        // deletes all of that directory's content.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(recurseProperty, getBeanClass(), "Recurse into directories", "If checked and the file is a directory the action will delete all content of this directory."));
        // Per the help text, a checked backup keeps copies of the deleted files so that a rollback
        // can restore them.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(backupForRollbackProperty, getBeanClass(), "Backup for rollback", "If checked a backup of the files to be deleted will be made and restored in case of rollback."));
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // The two flags are not checked; only the path must be set.
        checkNotEmpty(fileProperty, bean);
    }
}
