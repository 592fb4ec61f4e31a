/*
 * Describes the counterpart of the request-privileges action for the uninstaller and custom
 * installer applications. It has a single failure flag and targets the "#startup" screen in both
 * the installer and the uninstaller. It names the load-response-file action as its associated
 * startup action, matching the description's statement that it only has an effect after that
 * action has run.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.actions.misc.LoadResponseFileAction;
import com.install4j.runtime.beans.actions.misc.RequireInstallerPrivilegesAction;

import static com.install4j.api.beaninfo.Install4JPropertyDescriptor.create;

@InheritedBeanInfo
public class RequireInstallerPrivilegesActionBeanInfo extends SystemActionBeanInfo {
    public RequireInstallerPrivilegesActionBeanInfo() {
        super("Require installer privileges", "Require the same privileges as the ones that were obtained during the installation. " +
                "On Windows Vista and higher and on macOS, the uninstaller or custom installer application will be restarted " +
                "with the requested privileges if necessary. This action only has an effect if a \"Load response file\" action is executed previously." +
                "<p>Please see the help topic on \"Elevation Of Privileges\" for a detailed discussion of this action.</p>",
                "Miscellaneous",
                true, false, null, RequireInstallerPrivilegesAction.class);

        // Like the request-privileges action, this action is not marked to run elevated by
        // default.
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        // This is the only property. Unlike the request action it is not split by platform, so it
        // sits in the general category.
        addPropertyDescriptor(PropertyCategories.generalCategory(
                create("failIfNotObtained", getBeanClass(), "Show failure if required privileges cannot be obtained", "" +
                        "If set and the privileges that were obtained in the installer could not be obtained by this action, a " +
                        "failure message will be shown and the installer application will be canceled.")));

        setUninstallerTargetScreen("#startup");
        setInstallerTargetScreen("#startup");
        // The link is by class name, the same way the request-privileges bean info links back to
        // this action through setUninstallerStartupAction.
        setAssociatedStartupAction(LoadResponseFileAction.class.getName());
    }
}
