/*
 * Describes the editor properties of the action that grants Windows rights on files and
 * directories: a file list, whose help notes that directory rights pass down to the contents,
 * followed by the shared trustee and rights properties. Validation adds a non-empty file list to
 * the inherited trustee check.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.files.AddWindowsFileRightsAction;

@InheritedBeanInfo
public class AddWindowsFileRightsActionBeanInfo extends AbstractAddWindowsRightsActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_FILES = "files";

    public AddWindowsFileRightsActionBeanInfo() {
        super("Add Windows file rights", "Adds access rights to files and directories on Windows."
                        + "<p>If a helper process with elevated privileges has been created by the \"Request privileges\" action, this action is pushed to "
                        + "the helper process. Please see the help topic on \"Elevation Of Privileges\" for more information.</p>",
                "File operations",
                AddWindowsFileRightsAction.class);
        // Unlike the list in AbstractFileActionBeanInfo, this file list comes with no filter
        // scripts and no relative-root option.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILES, getBeanClass(), "Files and directories",
                CommonProperties.fileHelp("files and directories", "whose rights should be modified")
                        + " The rights for a directory will be inherited by all subdirectories and their contained files.",
                FileSelectionMode.FILES_AND_DIRECTORIES));
        // As in the registry variant, the shared rights descriptors are added only after the
        // target property.
        addRightsPropertyDescriptors();
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The super call requires a SID or account name when the trustee is SID_OR_ACCOUNT_NAME.
        // The file list is required for every trustee.
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_FILES, bean);
    }
}
