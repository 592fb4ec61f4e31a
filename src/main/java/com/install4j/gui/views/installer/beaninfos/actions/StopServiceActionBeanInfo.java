/*
 * Describes the stop-service action with a single service launcher property, wrapped by
 * ActionFlagHelper.flagProperty, and a validator that passes that property to checkNotEmpty.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionFlagHelper;
import com.install4j.runtime.beans.actions.services.StopServiceAction;

public class StopServiceActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    private final static String LAUNCHER_ID_PROPERTY = "launcherId";

    public StopServiceActionBeanInfo() {
        super("Stop a service", "Stops a service by executing the service launcher with the appropriate arguments.",
              "Services", true, false, null, StopServiceAction.class);

        // The create call's fifth argument, "serviceLauncher", is passed through unchanged.
        addPropertyDescriptor(ActionFlagHelper.flagProperty(Install4JPropertyDescriptor.create(LAUNCHER_ID_PROPERTY, getBeanClass(), "Service", "The service launcher that will be stopped.", "serviceLauncher")));
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // With only one property, the launcher id is the only value this check covers.
        checkNotEmpty(LAUNCHER_ID_PROPERTY, bean);
    }
}
