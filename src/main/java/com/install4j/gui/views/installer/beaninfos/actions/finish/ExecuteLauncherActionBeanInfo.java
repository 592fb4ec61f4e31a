/*
 * Describes the action that starts an installed launcher, for the installer editor. The
 * constructor registers the launcher and arguments properties. It also sets the default elevation
 * type, makes the Finish screen the default target and attaches a confirmation text. A default
 * condition leaves the action out of unattended runs. validateBean requires a launcher to be
 * chosen.
 */
package com.install4j.gui.views.installer.beaninfos.actions.finish;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.finish.ExecuteLauncherAction;
import com.install4j.runtime.beans.screens.FinishedScreen;

@InheritedBeanInfo
public class ExecuteLauncherActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final Class<ExecuteLauncherAction> LAUNCHER_ACTION_CLASS = ExecuteLauncherAction.class;
    private static final String PROPERTY_LAUNCHER_ID = "launcherId";
    private static final String PROPERTY_ARGUMENTS = "arguments";

    public ExecuteLauncherActionBeanInfo() {
        super("Execute launcher",
                "Execute an installed launcher and return immediately. This action is intended to be placed on the \"Finish\" screen. A confirmation can be added automatically to the \"Finish\" screen." +
                        "<p>If the main installation process has been elevated by the \"Request privileges\" action, this action is pushed to the original process with limited rights. Please see the help topic on \"Elevation Of Privileges\" for more information.</p>", "Final options", true, true, null, LAUNCHER_ACTION_CLASS);
        setDefaultActionElevationType(ActionElevationType.NONE);
        // The trailing nonServiceLauncher argument is passed to the descriptor alongside the
        // description's statement that service launchers are not offered.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_LAUNCHER_ID, getBeanClass(), "Launcher", "The launcher that will be executed. Service launchers are not shown.", "nonServiceLauncher"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ARGUMENTS, getBeanClass(), "Arguments", "The arguments passed to the launcher." + CommonProperties.argumentsHelp));
        // Only an installer target screen is set here; unlike the reboot and URL actions, no
        // uninstaller target screen is assigned.
        setInstallerTargetScreen(FinishedScreen.class.getName());
        // The confirmation text is an i18n lookup whose parameter is the compiler variable
        // sys.fullName, resolved through the nested ${...} expressions.
        setAssociatedConfirmation("${i18n:RunEntryExec(\"${compiler:sys.fullName}\")}", null, null);
        // The expression is false whenever context.isUnattended() returns true, so by default the
        // action is not executed in unattended mode.
        setDefaultConditionExpression("!context.isUnattended()");
    }

    /**
     * Validation consists only of the launcher ID check; no superclass validateBean is invoked,
     * and the arguments property may stay empty.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_LAUNCHER_ID, bean);
    }
}
