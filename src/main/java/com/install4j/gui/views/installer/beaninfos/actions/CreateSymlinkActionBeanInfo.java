/*
 * Describes the symbolic link action, which per its description has no effect on Windows. The
 * constructor declares the link target, the link path, and whether the uninstaller removes the
 * link. validateBean requires both paths.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.files.CreateSymlinkAction;

public class CreateSymlinkActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final String fileProperty = "file";
    private static final String linkFileProperty = "linkFile";
    private static final String removeOnUninstallProperty = "removeOnUninstall";

    public CreateSymlinkActionBeanInfo() {
        super("Create a symbolic link",
                "Creates a symbolic link. This action has no effect on Windows.",
                "File operations",
                true, false, null, CreateSymlinkAction.class);
        // Only the target uses FilePropertyDescriptor. The link file is declared with plain create
        // and no file selection mode.
        addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "File", "The file or directory that the symbolic link should point to.", FileSelectionMode.FILES_AND_DIRECTORIES));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(linkFileProperty, getBeanClass(), "Link file", "The link file that should be created."));
        // This flag decides whether the Uninstall files action deletes the link. validateBean does
        // not check it.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(removeOnUninstallProperty, getBeanClass(), "Remove on uninstall", "If the link should be deleted by the 'Uninstall files' action in the uninstaller."));
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // A missing target is reported before a missing link file.
        checkNotEmpty(fileProperty, bean);
        checkNotEmpty(linkFileProperty, bean);
    }
}
