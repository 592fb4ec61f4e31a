/*
 * Editor metadata for the action that starts an installed launcher, meant for the Finish screen.
 * The constructor registers the launcher and arguments properties, names FinishedScreen as the
 * target screen, attaches a confirmation text, and sets a default condition that skips the action
 * in unattended mode. validateBean checks only the launcher.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.util.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.finish.ExecuteLauncherAction;
import com.install4j.runtime.beans.screens.FinishedScreen;

public class ExecuteLauncherActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    public ExecuteLauncherActionBeanInfo() {
        // The bean class comes from the static field launcherActionClass; static fields are set
        // when the class is initialized, so it can be used in this super call although it is
        // declared below the constructor.
        super("Execute launcher", "Execute an installed launcher and return immediately. This action is intended to be " +
                "placed on the \"Finish\" screen. A confirmation can be added automatically to the \"Finish\" screen.", "Final options",
                true, true, null, launcherActionClass);
        // The fourth argument here is "nonServiceLauncher"; the descriptor text says service
        // launchers are not shown.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(launcherId, getBeanClass(),
                "Launcher", "The launcher that will be executed. Service launchers are not shown.",
                "nonServiceLauncher"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(arguments, getBeanClass(),
                "Arguments", "The arguments passed to the launcher." +
                " Please note that in the property sheet, arguments have to be separated by semicolons (;) and in the " +
                "edit dialog each argument starts on a new line." + ActionPropertyHelper.getHelpSuffix(arguments)));


        setInstallerTargetScreen(FinishedScreen.class.getName());
        // Only the confirmation text is given; the other two arguments are passed as null.
        setAssociatedConfirmation("${i18n:RunEntryExec(\"${compiler:sys.fullName}\")}", null, null);

        // Only run by default when the installer is not unattended
        setDefaultConditionExpression("!context.isUnattended()");
    }

    private final static Class launcherActionClass = ExecuteLauncherAction.class;
    private static final String launcherId = "launcherId";
    private static final String arguments = "arguments";

    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(launcherId, bean);
    }


}
