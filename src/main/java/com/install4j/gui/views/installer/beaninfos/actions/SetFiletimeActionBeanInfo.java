/*
 * Describes the action that sets a file's modification time. It has two properties, a file or
 * directory path and a time, and validateBean requires both to be non-empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.files.SetFiletimeAction;

public class SetFiletimeActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    private static final String FILE_PROPERTY = "file";
    private static final String TIME_PROPERTY = "time";

    public SetFiletimeActionBeanInfo() {
        super("Set the modification time of a file",
                "Sets the modification time of a file.",
                "File operations", true, false, null, SetFiletimeAction.class);

        addPropertyDescriptor(FilePropertyDescriptor.create(FILE_PROPERTY, getBeanClass(),
                "File", "The file or directory that the modification time should be set for.", FileSelectionMode.FILES_AND_DIRECTORIES));
        // The extra "dateTime" argument is passed to create after the description, unlike the
        // plain file property above.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(TIME_PROPERTY, getBeanClass(),
                "Time", "The new modification time.", "dateTime"));

    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The file is checked before the time, and neither check calls inherited validation.
        checkNotEmpty(FILE_PROPERTY, bean);
        checkNotEmpty(TIME_PROPERTY, bean);
    }
}
