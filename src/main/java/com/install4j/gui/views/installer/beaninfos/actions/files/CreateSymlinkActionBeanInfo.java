/*
 * Describes the symbolic-link action for the configuration GUI: the target file or directory, the
 * link path and a remove-on-uninstall flag, with elevation requested by default. validateBean
 * requires both paths to be non-empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.files.CreateSymlinkAction;

@InheritedBeanInfo
public class CreateSymlinkActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String FILE = "file";
    private static final String LINK_FILE = "linkFile";
    private static final String REMOVE_ON_UNINSTALL = "removeOnUninstall";

    public CreateSymlinkActionBeanInfo() {
        super("Create a symbolic link", "Creates a symbolic link. This action has no effect on Windows.", "File operations", true, false, null, CreateSymlinkAction.class);
        // New actions of this type default to running elevated.
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
        // The link target may be a file or a directory, so both selection kinds are allowed.
        addPropertyDescriptor(FilePropertyDescriptor.create(FILE, getBeanClass(), "File", "The file or directory that the symbolic link should point to.", FileSelectionMode.FILES_AND_DIRECTORIES));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(LINK_FILE, getBeanClass(), "Link file", "The link file that should be created. Relative files will be resolved relative to the installation directory."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(REMOVE_ON_UNINSTALL, getBeanClass(), "Remove on uninstall", "If the link should be deleted by the 'Uninstall files' action in the uninstaller."));
    }

    /**
     * No super.validateBean call is made here; the target is checked before the link path, so an
     * empty target is the error reported first when both are empty.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(FILE, bean);
        checkNotEmpty(LINK_FILE, bean);
    }
}
