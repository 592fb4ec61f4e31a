/*
 * Describes the editable properties shared by actions that control an installed service, where the
 * service is picked either by a service launcher or by an explicit executable and name. The
 * constructor registers three property descriptors, routes the executable and name descriptors
 * through dependOnLauncher so they hang under the launcher property, and marks the action as
 * needing full privileges. validateBean then checks the three properties together.
 */
package com.install4j.gui.views.installer.beaninfos.actions.services;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;

/**
 * Not declared abstract, yet used as a base: the start and stop bean infos each pass their own
 * name, help, verb and action class.
 */
public class AbstractControlServiceActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    public static final String PROPERTY_LAUNCHER_ID = "launcherId";
    public static final String PROPERTY_EXECUTABLE = "executable";
    public static final String PROPERTY_SERVICE_NAME = "serviceName";

    /**
     * The messageVerb is appended to the launcher help text, so passing "stopped" yields "The
     * service launcher that will be stopped.". The category is fixed to "Services" for every
     * subclass.
     */
    public AbstractControlServiceActionBeanInfo(String name, @Localized String help, String messageVerb, Class<? extends Action> actionClass) {
        super(name, help, "Services", true, false, null, actionClass);

        addPropertyDescriptor(PropertyCategories.generalCategory(Install4JPropertyDescriptor.create(PROPERTY_LAUNCHER_ID, getBeanClass(), "Service", "The service launcher that will be " + messageVerb + ".", "serviceLauncher")));
        addPropertyDescriptor(dependOnLauncher(Install4JPropertyDescriptor.create(PROPERTY_EXECUTABLE, getBeanClass(), "Executable", "The service executable.")));
        addPropertyDescriptor(dependOnLauncher(Install4JPropertyDescriptor.create(PROPERTY_SERVICE_NAME, getBeanClass(), "Name", "The name of the service.")));

        setFullPrivilegesRequired(true);
    }

    // Only visible if no service launcher has been selected
    private Install4JPropertyDescriptor dependOnLauncher(Install4JPropertyDescriptor descriptor) {
        // Nests the descriptor under launcherId and returns the same descriptor, so the call can
        // be wrapped directly inside addPropertyDescriptor.
        descriptor.setParentProperty(PROPERTY_LAUNCHER_ID);
        descriptor.setVisibilityDiscriminator((bean, value) -> value == null);
        return descriptor;
    }

    @Override public void validateBean(Bean bean) throws BeanValidationException {
        // Passes all three names in one call instead of separate checkNotEmpty calls, since either
        // the launcher or the fields nested under it can identify the service.
        CommonProperties.checkOneOfNotEmpty(PROPERTY_LAUNCHER_ID, PROPERTY_EXECUTABLE, PROPERTY_SERVICE_NAME, bean, this);
    }
}
