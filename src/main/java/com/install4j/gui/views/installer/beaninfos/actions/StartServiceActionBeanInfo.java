/*
 * Describes the start-service action. The service launcher property goes through
 * ActionFlagHelper.flagProperty and autostart only through flagAdvancedProperty, so the two are
 * flagged differently. validateBean checks only the launcher id.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionFlagHelper;
import com.install4j.runtime.beans.actions.services.StartServiceAction;

public class StartServiceActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    private final static String LAUNCHER_ID_PROPERTY = "launcherId";
    private final static String AUTOSTART_ONLY_PROPERTY = "autostartOnly";

    public StartServiceActionBeanInfo() {
        super("Start a service", "Starts a service by executing the service launcher with the appropriate arguments.",
              "Services", true, true, null, StartServiceAction.class);

        // Unlike the autostart descriptor, this create call takes a fifth argument,
        // "serviceLauncher", which is passed through unchanged.
        addPropertyDescriptor(ActionFlagHelper.flagProperty(Install4JPropertyDescriptor.create(LAUNCHER_ID_PROPERTY, getBeanClass(), "Service", "The service launcher that will be started.", "serviceLauncher")));
        addPropertyDescriptor(ActionFlagHelper.flagAdvancedProperty(Install4JPropertyDescriptor.create(AUTOSTART_ONLY_PROPERTY, getBeanClass(), "Autostart only", "If selected the service will only be started when it is installed as autostart service.")));
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // Autostart only is not checked; the launcher id is the one property passed to
        // checkNotEmpty.
        checkNotEmpty(LAUNCHER_ID_PROPERTY, bean);
    }
}
