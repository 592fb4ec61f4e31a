/*
 * Describes the action that changes file owners, for the installer editor. It registers a single
 * owner property, gives the recursive-file base class its clause fragment and extends validation
 * with a check on that property.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.files.SetOwnerAction;

@InheritedBeanInfo
public class SetOwnerActionBeanInfo extends AbstractRecursiveFileActionBeanInfo implements BeanValidator {
    /**
     * One string carries both owner and group, e.g. user:group, or :group to change only the
     * group. This class does not split or parse that form.
     */
    private static final String PROPERTY_OWNER = "owner";

    public SetOwnerActionBeanInfo() {
        super("Set the owner of files and directories",
                "Sets the owner and optionally the group of files and directories. This action has no effect on Windows.",
                SetOwnerAction.class, "File operations");
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_OWNER, getBeanClass(), "Owner",
                "The owner to be set. If you want to set the group, too, please add it with a colon (example: <tt>user:group</tt>). To only change the group, prefix the group name with a colon (example: <tt>:group</tt>)."));
    }

    @Override
    protected String getFilesOperationClause() {
        return "that the owner should be set for";
    }

    /**
     * The inherited checks run before the owner check, so a failure there stops validation before
     * the owner is looked at.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_OWNER, bean);
    }
}
