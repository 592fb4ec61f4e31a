/*
 * Describes the action that reads one string key from the Java preference store into an installer
 * variable. It exposes the package, the key, an optional default value with its flag, the root to
 * read and the target variable. The default-value descriptor is nested under the use-default flag,
 * and the variable descriptor declares String as its value type. Validation requires a key and a
 * variable name.
 */
package com.install4j.gui.views.installer.beaninfos.actions.registry;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.registry.ReadPreferenceKeyAction;

@InheritedBeanInfo
public class ReadPreferenceKeyActionBeanInfo extends AbstractPreferencesActionBeanInfo implements BeanValidator {
    /**
     * These constants are shared by the descriptor registration and the validator, so a renamed
     * property has to be changed in one place only.
     */
    private static final String PROPERTY_PACKAGE_NAME = "packageName";
    private static final String PROPERTY_KEY = "key";
    private static final String PROPERTY_USE_DEFAULT = "useDefault";
    private static final String PROPERTY_DEFAULT_VALUE = "defaultValue";
    private static final String PROPERTY_PREFERENCE_READ_TYPE = "preferenceReadType";
    private static final String PROPERTY_VARIABLE_NAME = "variableName";

    public ReadPreferenceKeyActionBeanInfo() {
        super("Read a key from the Java preference store", "Read the value of a key from the Java preference store and save it to an installer variable. Only string values can be read.", ReadPreferenceKeyAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PACKAGE_NAME, getBeanClass(), "Package name", "The name of the package node in the preference store where the key is located." + PACKAGE_ESCAPE_NOTICE));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_KEY, getBeanClass(), "Key", "The key whose value should be read."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_USE_DEFAULT, getBeanClass(), "Use a default value", "If selected, a default value will be saved to the variable if the key cannot be found in the preference store. Otherwise a missing key will result in the failure of the action and the variable will not be set."));
        // withParentProperty attaches the default-value descriptor under PROPERTY_USE_DEFAULT,
        // which must name the flag registered just above.
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_USE_DEFAULT, Install4JPropertyDescriptor.create(PROPERTY_DEFAULT_VALUE, getBeanClass(), "Default value", "The default value that will be used if the key cannot be found in the preference store.")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PREFERENCE_READ_TYPE, getBeanClass(), "Preference root", "If you want to read the value of the key for the current user, all users, or first read the settings for all users and then override with the user-specific settings."));
        // The extra "variableName" argument together with setVariableValueClass(String.class)
        // marks the target variable as receiving a String, which matches the strings-only rule in
        // the description.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, getBeanClass(), "Variable name", "The name of the variable that will be set with the string value. Enter the variable without the installer prefix and the dollar sign. If the key cannot be found in the preference store, the variable value will not be set.", "variableName").setVariableValueClass(String.class));
    }

    @Override
    public void validateBean(final Bean bean) throws BeanValidationException {
        // The package name is not required here, unlike in the load and save actions, which both
        // call checkNotEmpty on it.
        checkNotEmpty(PROPERTY_KEY, bean);
        checkNotEmpty(PROPERTY_VARIABLE_NAME, bean);
    }

}
