/*
 * Editor metadata for the registry deletion action: the constructor hands fixed texts and the
 * action class to AbstractRegistryActionBeanInfo, then registers four property descriptors keyed
 * by the string constants below. validateBean, the BeanValidator hook, checks only the registry
 * root and the key name.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.registry.DeleteRegistryItemAction;

public class DeleteRegistryItemActionBeanInfo extends AbstractRegistryActionBeanInfo implements BeanValidator {

    /**
     * Each constant serves both as a descriptor's property name and as the key given to
     * checkNotEmpty, so the descriptor and the validation always refer to the same property.
     */
    private static final String registryRoot = "registryRoot";
    private static final String keyName = "keyName";
    private static final String valueName = "valueName";
    private static final String onlyIfEmpty = "onlyIfEmpty";

    public DeleteRegistryItemActionBeanInfo() {
        super("Delete a key or value in the Windows registry", "Delete a key or value in the Windows registry.", "Registry modifications",
                true, false, DeleteRegistryItemAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(registryRoot, getBeanClass(), "Registry root", "The Windows registry root where the key or value should be deleted."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(keyName, getBeanClass(), "Key name", "The name of the registry key that should be deleted or contains the value to be deleted without a leading backslash."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(valueName, getBeanClass(), "Value name", "The name of the registry value that should be deleted. If you leave this empty, the key will be deleted instead."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(onlyIfEmpty, getBeanClass(), "Only if empty", "If a key should only be deleted when it contains no sub-keys or values."));
    }

    /**
     * valueName and onlyIfEmpty are not checked, so an empty valueName is accepted; the valueName
     * text says the key itself is then deleted instead of a value.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(registryRoot, bean);
        checkNotEmpty(keyName, bean);
    }

}
