/*
 * Describes the reboot action to the bean framework with a single property, askUser, and ties the
 * action to the final screens of both installer and uninstaller.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.actions.finish.RebootAction;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;

public class RebootActionBeanInfo extends ActionBeanInfo {

    private static final String ASK_USER_PROPERTY = "askUser";

    public RebootActionBeanInfo() {
        super("Reboot computer", "Reboot the computer on Microsoft Windows. This action will trigger a reboot that takes place at the end of installation or uninstallation. " +
              "By default, the user will be asked whether to reboot or not.", "Final options", true, false, null, RebootAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ASK_USER_PROPERTY, getBeanClass(), "Ask user",
                "Ask the user whether the reboot should be performed or not."));
        // The installer and uninstaller target screens differ (FinishedScreen and
        // UninstallSuccessScreen). They are stored by fully qualified class name from getName(),
        // so renaming either screen class carries through here.
        setInstallerTargetScreen(FinishedScreen.class.getName());
        setUninstallerTargetScreen(UninstallSuccessScreen.class.getName());
    }
}
