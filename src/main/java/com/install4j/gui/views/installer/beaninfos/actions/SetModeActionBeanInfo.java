/*
 * Describes the action that sets a UNIX access mode. It has a file or directory path, a free-form
 * mode string and a recursive flag, and validateBean requires the path and the mode.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.files.SetModeAction;

public class SetModeActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    private static final String FILE_PROPERTY = "file";
    private static final String MODE_PROPERTY = "mode";
    private static final String RECURSIVE_PROPERTY = "recursive";

    public SetModeActionBeanInfo() {
        super("Set the UNIX access mode of a file",
                "Sets the UNIX access mode of a file. This action has no effect on Windows.",
                "File operations", true, false, null, SetModeAction.class);

        addPropertyDescriptor(FilePropertyDescriptor.create(FILE_PROPERTY, getBeanClass(),
                "File", "The file or directory that the access mode should be set for.", FileSelectionMode.FILES_AND_DIRECTORIES));
        // The mode is kept as a plain string. Beyond the non-empty check, nothing in this bean
        // info checks that chmod accepts it.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(MODE_PROPERTY, getBeanClass(),
                "Mode", "The mode to be set. This can be any string that can be used with chmod."));
        // Recursive is a plain flag with no validation, so leaving it unset is allowed.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(RECURSIVE_PROPERTY, getBeanClass(),
                "Recursive", "If true and file is a directory the operation will be performed recursively."));

    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // No inherited validation is called; only the path and then the mode are checked.
        checkNotEmpty(FILE_PROPERTY, bean);
        checkNotEmpty(MODE_PROPERTY, bean);
    }
}
