/*
 * Declares the editable properties of the action that deletes a Windows registry key or value.
 * These are the registry root, the key name, the value name and an only-if-empty flag. Before the
 * bean is used, validation requires a root and a key name that is non-empty and has no leading
 * backslash. The value name may stay empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions.registry;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.registry.DeleteRegistryItemAction;

@InheritedBeanInfo
public class DeleteRegistryItemActionBeanInfo extends AbstractRegistryActionBeanInfo implements BeanValidator {
    /**
     * Each name is used both to build the descriptor and to validate it.
     */
    private static final String PROPERTY_REGISTRY_ROOT = "registryRoot";
    private static final String PROPERTY_KEY_NAME = "keyName";
    private static final String PROPERTY_VALUE_NAME = "valueName";
    private static final String PROPERTY_ONLY_IF_EMPTY = "onlyIfEmpty";

    public DeleteRegistryItemActionBeanInfo() {
        // The positional booleans map to the base constructor's recommended=true and system=false
        // parameters.
        super("Delete a key or value in the Windows registry", "Delete a key or value in the Windows registry.", "Windows registry", true, false, DeleteRegistryItemAction.class);
        addPropertyDescriptor(  Install4JPropertyDescriptor.create(PROPERTY_REGISTRY_ROOT, getBeanClass(), "Registry root", "The Windows registry root where the key or value should be deleted."));
        addPropertyDescriptor(  Install4JPropertyDescriptor.create(PROPERTY_KEY_NAME, getBeanClass(), "Key name", "The name of the registry key that should be deleted or contains the value to be deleted without a leading backslash."));
        addPropertyDescriptor(  Install4JPropertyDescriptor.create(PROPERTY_VALUE_NAME, getBeanClass(), "Value name", "The name of the registry value that should be deleted. If you leave this empty, the key will be deleted instead."));
        addPropertyDescriptor(  Install4JPropertyDescriptor.create(PROPERTY_ONLY_IF_EMPTY, getBeanClass(), "Only if empty", "If a key should only be deleted when it contains no sub-keys or values."));
    }

    @Override
    public void validateBean(final Bean bean) throws BeanValidationException {
        // The root is checked before the key name.
        checkNotEmpty(PROPERTY_REGISTRY_ROOT, bean);
        // This shared check rejects an empty key name and also one such as "\\Software\\Vendor".
        checkKeyName(PROPERTY_KEY_NAME, bean);
    }
}
