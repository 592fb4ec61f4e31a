/*
 * Describes the shut-down-calling-launcher action with two properties, wait and timeout. It
 * implements no BeanValidator, so these descriptors add no checks of their own.
 */
package com.install4j.gui.views.installer.beaninfos.actions.update;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.update.ShutdownCallingLauncherAction;

@InheritedBeanInfo
public class ShutdownCallingLauncherActionBeanInfo extends SystemActionBeanInfo {

    private static final String waitProperty = "wait";
    private static final String timeoutProperty = "timeout";

    public ShutdownCallingLauncherActionBeanInfo() {
        super("Shut down calling launcher", "Shut down the launcher that called this application if it was started with the <tt>com.install4j.api.launcher.ApplicationLauncher</tt> API.",
                "Update", true, false, null, ShutdownCallingLauncherAction.class);
        setDefaultActionElevationType(ActionElevationType.NONE, true);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(waitProperty, getBeanClass(), "Wait", "If selected the action will wait for the calling launcher to exit."));
        // The help text ties timeout to wait being true. Unlike the fragment properties in
        // InsertXmlFragmentActionBeanInfo, though, it is not linked to wait through
        // setParentProperty or a visibility discriminator. A value of 0 means no timeout, per the
        // help text.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(timeoutProperty, getBeanClass(), "Timeout", "The timeout in seconds this action will wait if the 'Wait' property is true. If set to 0 there will be no timeout."));
    }
}
