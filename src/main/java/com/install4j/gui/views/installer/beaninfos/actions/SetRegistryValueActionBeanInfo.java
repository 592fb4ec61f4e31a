/*
 * Describes the set-registry-value action on top of AbstractRegistryActionBeanInfo, whose
 * constructor takes the action's metadata without the extra null argument the other action bean
 * infos pass. It adds descriptors for root, key name, value name, value and create key.
 * validateBean passes the root and the key name to checkNotEmpty.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.registry.SetRegistryValueAction;

public class SetRegistryValueActionBeanInfo extends AbstractRegistryActionBeanInfo implements BeanValidator {

    private final static String REGISTRY_ROOT_PROPERTY = "registryRoot";
    private final static String KEY_NAME_PROPERTY = "keyName";
    private final static String VALUE_NAME_PROPERTY = "valueName";
    private final static String VALUE_PROPERTY = "value";
    private final static String CREATE_KEY_PROPERTY = "createKey";

    public SetRegistryValueActionBeanInfo() {
        super("Set a value in the Windows registry", "Set a value in the Windows registry. This action can also create the appropriate key if necessary.",
              "Registry modifications", true, false, SetRegistryValueAction.class);

        // Registry root and key name are the two properties validateBean checks; the other three
        // are not checked at this level.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(REGISTRY_ROOT_PROPERTY, getBeanClass(), "Registry root", "The Windows registry root where the key should be created"));
        // The help text asks for the key name without a leading backslash; nothing in validateBean
        // enforces that.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(KEY_NAME_PROPERTY, getBeanClass(), "Key name", "The name of the registry key that contains the value or that should be created without a leading backslash."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(VALUE_NAME_PROPERTY, getBeanClass(), "Value name", "The name of the registry value."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(VALUE_PROPERTY, getBeanClass(), "Value", "The value that should be written into the registry."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(CREATE_KEY_PROPERTY, getBeanClass(), "Create key", "If set the key will be created if it doesn't exist."));
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(REGISTRY_ROOT_PROPERTY, bean);
        // Value name and value are left unchecked, so an empty value name passes this check.
        checkNotEmpty(KEY_NAME_PROPERTY, bean);
    }
}
