/*
 * Describes the standard services screen, a screen type without form components whose sort key
 * comes from ScreenSorter for its bean class. The screen is tied to the install service action,
 * named by class, as its associated action.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.runtime.beans.actions.services.InstallServiceAction;
import com.install4j.runtime.beans.screens.ServicesScreen;

public class ServicesScreenBeanInfo extends ScreenBeanInfo {

    private static final Class servicesScreenClass = ServicesScreen.class;

    public ServicesScreenBeanInfo() {
        super("Services",
                "A screen that allows the user to select what services should be installed. This " +
                        "screen will not be shown if no service executables are installed after this screen.",
                "Standard screens",
                false, false, ScreenSorter.getSortKey(servicesScreenClass), servicesScreenClass);

        // associated action

        setAssociatedAction(InstallServiceAction.class.getName(), null);
    }

}
