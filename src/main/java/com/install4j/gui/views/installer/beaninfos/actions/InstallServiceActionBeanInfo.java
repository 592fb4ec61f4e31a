/*
 * Editor metadata for the action that installs a service. Three properties (the service launcher,
 * whether it is offered on the Services screen, and its initial selection) are marked as service
 * options through ActionFlagHelper, while the start-type flag is marked as a checkbox. The
 * constructor also links the action to ServicesScreen and to RequireAdminAction as a startup
 * action. validateBean checks only the launcher.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.util.ActionFlagHelper;
import com.install4j.runtime.beans.actions.misc.RequireAdminAction;
import com.install4j.runtime.beans.actions.services.InstallServiceAction;
import com.install4j.runtime.beans.screens.ServicesScreen;

public class InstallServiceActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final String launcherId = "launcherId";
    private static final String addToScreen = "addToScreen";
    private static final String allowUserChangeStartType = "allowUserChangeStartType";
    private static final String selected = "selected";

    public InstallServiceActionBeanInfo() {
        super("Install a service", "Installs a service. On Windows, this is done by executing the service " +
                "launcher with the appropriate arguments. On Unix, a link will be placed in /etc/init.d. On Mac OS, a StartupItem " +
                "will be created.  This action will be automatically reverted by the 'Uninstall files' action.", "Services", true, true, null, InstallServiceAction.class);
        // The fourth argument "serviceLauncher" goes with the launcher descriptor, whereas
        // ExecuteLauncherActionBeanInfo passes "nonServiceLauncher" for its own launcherId.
        addPropertyDescriptor(ActionFlagHelper.markServiceOption(Install4JPropertyDescriptor.create(launcherId, getBeanClass(),
                "Service", "The service launcher that will be invoked.", "serviceLauncher")));

        addPropertyDescriptor(ActionFlagHelper.markServiceOption(Install4JPropertyDescriptor.create(addToScreen, getBeanClass(),
                "Add to \"Services\" screen",
                "Ask the user in the \"Services\" screen whether this action should be performed or not.")));
        // Per its text, selected set to false with no Services screen present means the action is
        // never performed.
        addPropertyDescriptor(ActionFlagHelper.markServiceOption(Install4JPropertyDescriptor.create(selected, getBeanClass(),
                "Initially selected", "Initially selected for installation on the \"Services screen\". Note that if this " +
                "property is set to \"false\" and the \"Services screen\" is not present, this action will never be performed.")));

        addPropertyDescriptor(ActionFlagHelper.markCheckbox(Install4JPropertyDescriptor.create(allowUserChangeStartType, getBeanClass(),
                "Allow user to change start type", "allow user to change the start type on the \"Services screen\"")));

        setAssociatedScreen(ServicesScreen.class.getName());
        // Both links name their classes through getName() on class literals rather than string
        // literals, so a renamed class stays in step.
        setAssociatedStartupAction(RequireAdminAction.class.getName(), true);
    }

    /**
     * addToScreen, selected and allowUserChangeStartType are not validated.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(launcherId, bean);
    }

}
