/*
 * Describes the action that requires an admin user. It adds a single Mac-only property for
 * restarting as root, targets the startup screen in both installer and uninstaller, and sets
 * quitting as the default failure strategy.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.FailureStrategy;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.actions.misc.RequireAdminAction;
import com.install4j.runtime.beans.screens.StartupScreen;

public class RequireAdminActionBeanInfo extends ActionBeanInfo {
    private static final String SUDO_RESTART_PROPERTY = "sudoRestart";

    public RequireAdminActionBeanInfo() {
        super("Require admin user",
                "Requires that an admin user executes the installer otherwise fails. On Mac OS X, you can optionally restart the installer as the root user.",
                "Miscellaneous", true, false, null, RequireAdminAction.class);

        // macCategory receives the new descriptor and its result is what gets registered, so the
        // Mac grouping is applied before the descriptor is added.
        addPropertyDescriptor(PropertyCategories.macCategory(Install4JPropertyDescriptor.create(SUDO_RESTART_PROPERTY, getBeanClass(), "Restart as root user", "If selected and the user is an administrator, he will be asked for his password and the installer will be restarted with root privileges.")));

        setInstallerTargetScreen(StartupScreen.class.getName());
        setUninstallerTargetScreen(StartupScreen.class.getName());
        // QUIT is only the default failure strategy; this code does not fix the strategy.
        setDefaultFailureStrategy(FailureStrategy.QUIT);
    }
}
