/*
 * Describes the reboot action, for the installer editor. It registers one askUser property, sets a
 * default elevation type and gives a default target screen for both the installer (Finish) and the
 * uninstaller (uninstall success). No bean validation is defined here.
 */
package com.install4j.gui.views.installer.beaninfos.actions.finish;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.finish.RebootAction;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;

@InheritedBeanInfo
public class RebootActionBeanInfo extends SystemActionBeanInfo {
    private static final String PROPERTY_ASK_USER = "askUser";

    public RebootActionBeanInfo() {
        super("Reboot computer",
                "Reboot the computer on Windows and macOS. This action will trigger a reboot that takes place at the end of installation or uninstallation. By default, the user will be asked whether to reboot or not.", "Final options", true, false, null, RebootAction.class);
        // The same two-argument form of setDefaultActionElevationType is used by the show-file and
        // show-URL actions, while the launcher action uses the one-argument form.
        setDefaultActionElevationType(ActionElevationType.NONE, true);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ASK_USER, getBeanClass(), "Ask user", "Ask the user whether the reboot should be performed or not."));
        // Two target screens are set because the action may run at the end of either installation
        // or uninstallation.
        setInstallerTargetScreen(FinishedScreen.class.getName());
        setUninstallerTargetScreen(UninstallSuccessScreen.class.getName());
    }
}
