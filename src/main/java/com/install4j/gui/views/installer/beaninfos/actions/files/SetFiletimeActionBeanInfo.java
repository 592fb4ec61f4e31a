/*
 * Describes the action that sets modification times: the inherited recursive file selection plus a
 * time property created with an extra "dateTime" argument, and validation requiring a non-empty
 * time after the inherited checks.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.files.SetFiletimeAction;

@InheritedBeanInfo
public class SetFiletimeActionBeanInfo extends AbstractRecursiveFileActionBeanInfo {
    private static final String TIME = "time";

    public SetFiletimeActionBeanInfo() {
        super("Set the modification time of files", "Sets the modification time of files.", SetFiletimeAction.class, "File operations");
        addPropertyDescriptor(Install4JPropertyDescriptor.create(TIME, getBeanClass(), "Time", "The new modification time.", "dateTime"));
    }

    @Override
    protected String getFilesOperationClause() {
        return "that the modification time should be set for";
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Inherited checks come first, so their errors are reported before a missing time.
        super.validateBean(bean);
        checkNotEmpty(TIME, bean);
    }
}
