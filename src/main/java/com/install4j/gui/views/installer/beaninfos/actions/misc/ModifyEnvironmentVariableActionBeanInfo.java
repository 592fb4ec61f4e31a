/*
 * Describes the Windows environment-variable action. The constructor makes elevation the default
 * and registers type, name, value, scope and uninstall-revert properties. The value is hidden when
 * the bean's type is REMOVE, and the only-if-not-modified switch is nested under the revert
 * switch. validateBean requires only the variable name.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.actions.misc.ModifyEnvironmentVariableAction;
import com.install4j.runtime.beans.actions.misc.ModifyStringType;

@InheritedBeanInfo
public class ModifyEnvironmentVariableActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String TYPE = "type";
    private static final String VARIABLE_NAME = "variableName";
    private static final String VALUE = "value";
    private static final String USER_SPECIFIC = "userSpecific";
    private static final String REVERT_ON_UNINSTALLATION = "revertOnUninstallation";
    private static final String REVERT_ONLY_IF_NOT_MODIFIED = "revertOnlyIfNotModified";

    public ModifyEnvironmentVariableActionBeanInfo() {
        super("Modify an environment variable on Windows", "Sets, appends to, prepends to or removes an environment variable on Windows. " +
                "This action can be automatically reverted by the 'Uninstall files' action.", "Miscellaneous",
                true, false, null, ModifyEnvironmentVariableAction.class);

        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(TYPE, getBeanClass(), "Modification type", "Modification type"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(VARIABLE_NAME, getBeanClass(), "Variable name", "The name of the variable that should be modified."));
        // Visibility reads the bean itself, cast to ModifyEnvironmentVariableAction, rather than a
        // parent value. With type SET, APPEND or PREPEND the value field is shown; with REMOVE it
        // is hidden, since no value is set, appended or prepended.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(VALUE, getBeanClass(), "Value", "The value to be set, appended or prepended.").setVisibilityDiscriminator(
                (b, p) -> ((ModifyEnvironmentVariableAction) b).getType() != ModifyStringType.REMOVE));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(USER_SPECIFIC, getBeanClass(), "User specific",
                "If the variable is user specific or system wide."));
        // uninstallationCategory groups the revert switch with uninstallation settings. Per its
        // help, it applies only when this action is used in an installer.
        addPropertyDescriptor(PropertyCategories.uninstallationCategory(Install4JPropertyDescriptor.create(REVERT_ON_UNINSTALLATION, getBeanClass(),
                "Revert on uninstallation", "Revert the change automatically on uninstallation if this action is used for an installer.")));
        // Built in a local variable so setParentProperty can be called before the descriptor is
        // registered.
        Install4JPropertyDescriptor rounr = Install4JPropertyDescriptor.create(REVERT_ONLY_IF_NOT_MODIFIED, getBeanClass(),
                "Only if not modified", "Revert the change only if the environment variable hss not been modified in the mean time. This is " +
                        "mainly useful for the 'set' modification type.");
        // Nests this switch under the revert switch, since it refines how that revert behaves.
        rounr.setParentProperty(REVERT_ON_UNINSTALLATION);
        addPropertyDescriptor(rounr);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The value may be empty, for example with REMOVE, so only the variable name is checked.
        checkNotEmpty(VARIABLE_NAME, bean);
    }
}
