/*
 * Describes the preference-store action to the bean framework. The constructor sets the action's
 * metadata, adds descriptors for package name, key, value and write type, and then registers the
 * PreferenceWriteType enum through ActionPropertyHelper. validateBean runs later on a configured
 * bean and checks only the key.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.registry.PreferenceWriteType;
import com.install4j.runtime.beans.actions.registry.SetPreferenceKeyAction;

public class SetPreferenceKeyActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    private final static String PACKAGE_NAME_PROPERTY = "packageName";
    private final static String KEY_PROPERTY = "key";
    private final static String VALUE_PROPERTY = "value";
  private final static String WRITE_TYPE_PROPERTY = "preferenceWriteType";

    public SetPreferenceKeyActionBeanInfo() {
        super("Set a key in the Java preference store", "Set a key-value pair in the Java preference store. The package node is created if necessary. This is the most convenient way to communicate settings to your launchers.",
              "Registry modifications", true, false, null, SetPreferenceKeyAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PACKAGE_NAME_PROPERTY, getBeanClass(), "Package name", "The name of the package node in the preference store where the key-value pair should be set."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(KEY_PROPERTY, getBeanClass(), "Key", "The key for which a value should be set."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(VALUE_PROPERTY, getBeanClass(), "Value", "The string value that should be set for the key."));
    // This descriptor is the one backed by the PreferenceWriteType enum, which is why that enum is
    // registered just below.
    addPropertyDescriptor(Install4JPropertyDescriptor.create(WRITE_TYPE_PROPERTY, getBeanClass(), "Preference root", "If you want to set the key for the current user only or for all users. Due to access rights it can happen that the system preference registry is not writable, in that case a fallback to the user specific registry can be tried."));

        // Registration happens after every descriptor has been added; the array form would let
        // several enum types be passed at once, here just one.
        ActionPropertyHelper.registerEnumTypes(new Class<?>[]{PreferenceWriteType.class}, this);
        setMinimumJavaVersion("1.4");
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // Package name and value are not checked, so a bean with an empty value or package name
        // passes; only the key is passed to checkNotEmpty.
        checkNotEmpty(KEY_PROPERTY, bean);
    }
}
