/*
 * Describes the action that sets one string key-value pair in a Java preference store node. It
 * registers the package name, key, value and write root, with the escape notice appended to the
 * package help. Validation needs only the key.
 */
package com.install4j.gui.views.installer.beaninfos.actions.registry;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.registry.SetPreferenceKeyAction;

@InheritedBeanInfo
public class SetPreferenceKeyActionBeanInfo extends AbstractPreferencesActionBeanInfo implements BeanValidator {
    /**
     * These names are shared by the descriptor registration and the validator.
     */
    private static final String PROPERTY_PACKAGE_NAME = "packageName";
    private static final String PROPERTY_KEY = "key";
    private static final String PROPERTY_VALUE = "value";
    private static final String PROPERTY_PREFERENCE_WRITE_TYPE = "preferenceWriteType";

    public SetPreferenceKeyActionBeanInfo() {
        // The description states that only string values can be set, which matches the single
        // value property registered below.
        super("Set a key in the Java preference store", "Set a key-value pair in the Java preference store. The package node is created if necessary. This is the most convenient way to communicate settings to related installers. Only string values can be set.", SetPreferenceKeyAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PACKAGE_NAME, getBeanClass(), "Package name", "The name of the package node in the preference store where the key-value pair should be set." + PACKAGE_ESCAPE_NOTICE));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_KEY, getBeanClass(), "Key", "The key for which a value should be set."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VALUE, getBeanClass(), "Value", "The string value that should be set for the key."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PREFERENCE_WRITE_TYPE, getBeanClass(), "Preference root", "If you want to set the key for the current user only or for all users. Due to access rights it can happen that the system preference registry is not writable, in that case a fallback to the user specific registry can be tried."));
    }

    @Override
    public void validateBean(final Bean bean) throws BeanValidationException {
        // The key is the only required field. An empty package name or value passes, and the write
        // root is not checked.
        checkNotEmpty(PROPERTY_KEY, bean);
    }

}
