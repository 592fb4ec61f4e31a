/*
 * Declares the editor properties for the stop-service action. Everything, including the launcher,
 * executable and name properties and their validation, comes from the parent, with "stopped"
 * filling the verb in the launcher help text.
 */
package com.install4j.gui.views.installer.beaninfos.actions.services;

import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.services.StopServiceAction;

@InheritedBeanInfo
public class StopServiceActionBeanInfo extends AbstractControlServiceActionBeanInfo {
    public StopServiceActionBeanInfo() {
        super("Stop a service", "Stops a service by executing the service launcher with the appropriate arguments." +
                        "<p>If a helper process with elevated privileges has been created by the \"Request privileges\" action, this action is pushed to the helper process. Please see the help topic on \"Elevation Of Privileges\" for more information.</p>",
                "stopped", StopServiceAction.class);
    }
}
