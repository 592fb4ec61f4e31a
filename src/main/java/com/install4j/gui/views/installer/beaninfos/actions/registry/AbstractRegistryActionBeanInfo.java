/*
 * Defines the shared base for the bean descriptors of Windows registry actions. It sets ELEVATE as
 * their default elevation type and provides a key-name check that the subclass validators call.
 */
package com.install4j.gui.views.installer.beaninfos.actions.registry;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;

public abstract class AbstractRegistryActionBeanInfo extends SystemActionBeanInfo {

    protected AbstractRegistryActionBeanInfo(String displayName, @Localized String longDescription, String category, boolean recommended, boolean system, Class<? extends Action> actionClass) {
        super(displayName, longDescription, category, recommended, system, null, actionClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);
    }

    /**
     * The keyName parameter is a property name, not the key itself. The value is read through
     * getPropertyValue only after checkNotEmpty returns, and a value such as "\\SOFTWARE\\Vendor"
     * is rejected while "SOFTWARE\\Vendor" passes.
     */
    protected void checkKeyName(String keyName, Bean bean) throws BeanValidationException {
        checkNotEmpty(keyName, bean);

        final String keyNameValue = (String) getPropertyValue(keyName, bean);
        if (keyNameValue.startsWith("\\")) {
            throw new BeanValidationException("The key name must not start with a backslash", keyName);
        }
    }
}
