/*
 * Describes the action that writes a value into the Windows registry, optionally creating the key.
 * It registers the root, key name, value name, value and a create-key flag. Validation requires a
 * root and a key name that is non-empty and has no leading backslash.
 */
package com.install4j.gui.views.installer.beaninfos.actions.registry;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.registry.SetRegistryValueAction;

@InheritedBeanInfo
public class SetRegistryValueActionBeanInfo extends AbstractRegistryActionBeanInfo implements BeanValidator {

    /**
     * These constants are used for both descriptor creation and validation.
     */
    private static final String PROPERTY_REGISTRY_ROOT = "registryRoot";
    private static final String PROPERTY_KEY_NAME = "keyName";
    private static final String PROPERTY_VALUE_NAME = "valueName";
    private static final String PROPERTY_VALUE = "value";
    private static final String PROPERTY_CREATE_KEY = "createKey";

    public SetRegistryValueActionBeanInfo() {
        // The booleans are passed as recommended=true and system=false, which is the same choice
        // as the other registry actions.
        super("Set a value in the Windows registry", "Set a value in the Windows registry. This action can also create the appropriate key if necessary.", "Windows registry", true, false, SetRegistryValueAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_REGISTRY_ROOT, getBeanClass(), "Registry root", "The Windows registry root where the key should be created"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_KEY_NAME, getBeanClass(), "Key name", "The name of the registry key that contains the value or that should be created without a leading backslash."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VALUE_NAME, getBeanClass(), "Value name", "The name of the registry value."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VALUE, getBeanClass(), "Value", "The value that should be written into the registry."));
        // The create-key flag is only a descriptor here and is not checked by validateBean.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_CREATE_KEY, getBeanClass(), "Create key", "If set the key will be created if it doesn't exist."));
    }

    @Override
    public void validateBean(final Bean bean) throws BeanValidationException {
        // The root is checked before the key name, and the value name and value are never
        // required, so an empty value name passes validation.
        checkNotEmpty(PROPERTY_REGISTRY_ROOT, bean);
        checkKeyName(PROPERTY_KEY_NAME, bean);
    }
}
