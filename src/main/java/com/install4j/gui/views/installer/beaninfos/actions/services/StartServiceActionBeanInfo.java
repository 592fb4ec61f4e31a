/*
 * Declares the editor properties for the start-service action. It reuses the parent's launcher,
 * executable and name properties and its validation, and supplies "started" as the verb for the
 * launcher help text. It then adds one more option that limits starting to services installed for
 * auto start.
 */
package com.install4j.gui.views.installer.beaninfos.actions.services;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.services.StartServiceAction;

@InheritedBeanInfo
public class StartServiceActionBeanInfo extends AbstractControlServiceActionBeanInfo {
    private static final String AUTOSTART_ONLY = "autostartOnly";

    public StartServiceActionBeanInfo() {
        super("Start a service", "Starts a service by executing the service launcher with the appropriate arguments." +
                "<p>If a helper process with elevated privileges has been created by the \"Request privileges\" action, this action is pushed to the helper process. Please see the help topic on \"Elevation Of Privileges\" for more information.</p>",
                "started", StartServiceAction.class);

        // Registered after the superclass constructor has added its three properties and, like the
        // launcher property, wrapped in the general category.
        addPropertyDescriptor(PropertyCategories.generalCategory(Install4JPropertyDescriptor.create(AUTOSTART_ONLY, getBeanClass(),
                "For \"Auto start installations\" only",
                "If selected, the service will only be started when it is installed as an \"Auto start\" service on Windows and macOS." +
                        " This is a property on the \"Install a service\" action.")));
    }
}
