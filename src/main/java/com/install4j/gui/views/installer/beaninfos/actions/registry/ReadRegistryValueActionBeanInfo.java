/*
 * Describes the action that reads a Windows registry value into an installer variable. It exposes
 * the registry root, the key name, the value name, an optional default with its flag, and the
 * target variable. The default-value descriptor is nested under the use-default flag. Validation
 * requires a root, a key name that passes the shared backslash check, and a variable name.
 */
package com.install4j.gui.views.installer.beaninfos.actions.registry;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.registry.ReadRegistryValueAction;

@InheritedBeanInfo
public class ReadRegistryValueActionBeanInfo extends AbstractRegistryActionBeanInfo implements BeanValidator {
    /**
     * Each constant names a property both when its descriptor is built and when it is validated.
     */
    private static final String PROPERTY_REGISTRY_ROOT = "registryRoot";
    private static final String PROPERTY_KEY_NAME = "keyName";
    private static final String PROPERTY_VALUE_NAME = "valueName";
    private static final String PROPERTY_USE_DEFAULT = "useDefault";
    private static final String PROPERTY_DEFAULT_VALUE = "defaultValue";
    private static final String PROPERTY_VARIABLE_NAME = "variableName";

    public ReadRegistryValueActionBeanInfo() {
        // The description lists five possible result types, which depend on the registry entry's
        // type.
        super("Read a value from the Windows registry",
                "Read a value from the Windows registry and save it to an installer variable. The type of the value depends on the type in the registry, " +
                        "it will be an instance of one of the following classes: <tt>String, Integer, String[], byte[], WinRegistry.ExpandString</tt>.",
                "Windows registry", true, false, ReadRegistryValueAction.class);
        addPropertyDescriptor(  Install4JPropertyDescriptor.create(PROPERTY_REGISTRY_ROOT, getBeanClass(), "Registry root", "The Windows registry root where the key is located."));
        addPropertyDescriptor(  Install4JPropertyDescriptor.create(PROPERTY_KEY_NAME, getBeanClass(), "Key name", "The name of the registry key where the value is located without a leading backslash."));
        addPropertyDescriptor(  Install4JPropertyDescriptor.create(PROPERTY_VALUE_NAME, getBeanClass(), "Value name", "The name of the registry value whose string content should be read."));
        addPropertyDescriptor(  Install4JPropertyDescriptor.create(PROPERTY_USE_DEFAULT, getBeanClass(), "Use a default value", "If selected, a default value will be saved to the variable if the key cannot be found in the registry. Otherwise a missing registry value will result in the failure of the action and the variable will not be set."));
        // This descriptor is nested under PROPERTY_USE_DEFAULT, which must match the flag
        // registered on the previous line.
        addPropertyDescriptor(  CommonProperties.withParentProperty(PROPERTY_USE_DEFAULT, Install4JPropertyDescriptor.create(PROPERTY_DEFAULT_VALUE, getBeanClass(), "Default value", "The default value that will be used if the value cannot be found in the registry.")));
        // Unlike in the preference read action, no value class is set on this variable descriptor,
        // which fits the varying result types listed in the description.
        addPropertyDescriptor(  Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, getBeanClass(), "Variable name", "The name of the variable that will be set with the value. Enter the variable without the installer prefix and the dollar sign. If the value cannot be found in the registry, the variable value will not be set.", "variableName"));
    }

    @Override
    public void validateBean(final Bean bean) throws BeanValidationException {
        // The checks run in the order root, key name, variable name. The value name and the
        // default value are never required, so an empty value name passes validation.
        checkNotEmpty(PROPERTY_REGISTRY_ROOT, bean);
        checkKeyName(PROPERTY_KEY_NAME, bean);
        checkNotEmpty(PROPERTY_VARIABLE_NAME, bean);
    }
}
