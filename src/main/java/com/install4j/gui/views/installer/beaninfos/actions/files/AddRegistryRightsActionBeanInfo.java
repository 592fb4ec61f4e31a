/*
 * Describes the editor properties of the action that grants rights on a Windows registry key: the
 * registry root and key name, followed by the shared trustee and rights properties. It implements
 * BeanValidator itself, because its base class does not. Its validation combines the inherited
 * trustee check with checks on the key location.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.registry.AddRegistryRightsAction;

@InheritedBeanInfo
public class AddRegistryRightsActionBeanInfo extends AbstractAddWindowsRightsActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_REGISTRY_ROOT = "registryRoot";
    private static final String PROPERTY_KEY_NAME = "keyName";

    public AddRegistryRightsActionBeanInfo() {
        super("Add access rights for a key in the Windows registry", "Add access rights for a key in the Windows registry."
                        + "<p>If a helper process with elevated privileges has been created by the \"Request privileges\" action, this action is pushed to "
                        + "the helper process. Please see the help topic on \"Elevation Of Privileges\" for more information.</p>",
                "Windows registry",
                AddRegistryRightsAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_REGISTRY_ROOT, getBeanClass(), "Registry root", "The Windows registry root where the key is located."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_KEY_NAME, getBeanClass(), "Key name", "The name of the registry key without a leading backslash."));
        // Called after the two key properties, so the trustee and rights descriptors are added
        // after them.
        addRightsPropertyDescriptors();
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The inherited check runs first and requires a SID or account name only when that trustee
        // kind is chosen. The registry root and key name are required in every case.
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_REGISTRY_ROOT, bean);
        checkNotEmpty(PROPERTY_KEY_NAME, bean);
    }
}
