/*
 * Editor metadata for the Windows action that sets, appends to or prepends to an environment
 * variable. The constructor registers the modification type, name, value and scope, then a revert
 * flag marked through ActionFlagHelper.markRevertOption and a child property for reverting only
 * when the variable is unchanged. ModifyStringType, the same type the classpath action uses, is
 * registered last. validateBean requires only the variable name, so an empty value passes.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.util.ActionFlagHelper;
import com.install4j.gui.views.installer.beaninfos.util.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.misc.ModifyEnvironmentVariableAction;
import com.install4j.runtime.beans.actions.misc.ModifyStringType;

public class ModifyEnvironmentVariableActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    /**
     * revertOnUninstallation is used twice, as its own descriptor's name and as the parent named
     * for revertOnlyIfNotModified, so a single constant keeps both uses equal.
     */
    private static final String type = "type";
    private static final String variableName = "variableName";
    private static final String value = "value";
    private static final String userSpecific = "userSpecific";
    private static final String revertOnUninstallation = "revertOnUninstallation";
    private static final String revertOnlyIfNotModified = "revertOnlyIfNotModified";

    public ModifyEnvironmentVariableActionBeanInfo() {
        super("Modify an environment variable on Windows", "Sets, appends to, or prepends to an environment variable on Windows. " +
                "This action can be automatically reverted by the 'Uninstall files' action.", "Miscellaneous", true, false,
                null, ModifyEnvironmentVariableAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(type, getBeanClass(),
                "Modification type", "Modification type"));
        
        addPropertyDescriptor(Install4JPropertyDescriptor.create(variableName, getBeanClass(), "Variable name", 
                "The name of the variable that should be modified."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(value, getBeanClass(), "Value",
                "The value to be set, appended or prepended."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(userSpecific, getBeanClass(), "User specific",
                "If the variable is user specific or system wide. This has no effect on Windows 9x."));
        addPropertyDescriptor(ActionFlagHelper.markRevertOption(Install4JPropertyDescriptor.create(
                revertOnUninstallation, getBeanClass(), "Revert on uninstallation", "Revert the change automatically on " +
                        "uninstallation if this action is used for an installer. This has no effect on Windows 9x.")));
        // This descriptor is kept in a local variable so setParentProperty can run before
        // addPropertyDescriptor; the others are created inline because none needs a call after
        // create.
        Install4JPropertyDescriptor descriptor = Install4JPropertyDescriptor.create(
                revertOnlyIfNotModified, getBeanClass(), "Only if not modified", "Revert the change onyl fi the environment " +
                        "variable ahs not been modified in the mean time. This is mainly useful for the 'set' modification type.");
        // The parent descriptor was added just above, so the named parent is already registered
        // when this child is added.
        descriptor.setParentProperty(revertOnUninstallation);
        addPropertyDescriptor(descriptor);

        ActionPropertyHelper.registerEnumTypes(new Class[] {ModifyStringType.class}, this);
    }

    /**
     * type, value, userSpecific and both revert flags are not validated.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(variableName, bean);
    }

}
