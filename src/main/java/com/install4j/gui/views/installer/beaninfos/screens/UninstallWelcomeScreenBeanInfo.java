/*
 * Describes the uninstall welcome screen with the "Banner" default style. It has no sequence
 * validator, so no placement rule is defined here. Its form content is built in a fixed order:
 * first a label bound to the "welcomeMessage" variable, then a console handler that asks the user
 * to confirm the uninstallation.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.ConsoleHandlerFormComponent;
import com.install4j.runtime.beans.screens.UninstallWelcomeScreen;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class UninstallWelcomeScreenBeanInfo extends SystemFormScreenBeanInfo {
    private static final Class<UninstallWelcomeScreen> screenClass = UninstallWelcomeScreen.class;

    public UninstallWelcomeScreenBeanInfo() {
        super("Uninstall Welcome", "A screen that welcomes the user to the uninstallation of your application. " +
                        "This screen should be placed at the beginning of the uninstallation.", "Standard screens", false, false, ScreenSorter.getSortKey(screenClass),
                screenClass, null);
        setDefaultStyleName("Banner");
    }

    @Override
    @NotNull
    public List<BeanConfig> createFormComponentConfigs(ProjectConfig projectConfig, List<BeanConfig> styleComponentConfigs) {
        List<BeanConfig> formComponentConfigs = new ArrayList<BeanConfig>();
        // The two boolean flags differ from those the installer welcome screen passes for the same
        // variable name (true, false there).
        formComponentConfigs.add(FormComponentUtil2.createFormVariableLabelComponent("welcomeMessage", true, true, projectConfig));
        formComponentConfigs.add(createConfirmUninstallComponent(projectConfig));
        return formComponentConfigs;
    }

    /**
     * Builds a ConsoleHandlerFormComponent whose script text is embedded as a ScriptProperty and
     * wraps it in a FormComponentItem tied to the project config.
     */
    private BeanConfig createConfirmUninstallComponent(ProjectConfig projectConfig) {
        ConsoleHandlerFormComponent component = new ConsoleHandlerFormComponent();
        // The script formats the "ConfirmUninstall" message with the application name and returns
        // the result of console.askYesNo, passing true as its second argument.
        component.setConsoleScript(new ScriptProperty("String message = context.getMessage(\"ConfirmUninstall\", context.getApplicationName());\n" +
                "return console.askYesNo(message, true);\n"));
        return new FormComponentItem(projectConfig, component);
    }
}
