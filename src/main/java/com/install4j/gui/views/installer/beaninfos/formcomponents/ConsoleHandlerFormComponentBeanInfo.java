/*
 * Describes the console handler form component, whose editor metadata consists of a single console
 * script property. The script receives the form environment and a Console and returns a boolean.
 * According to the help text, that boolean decides whether the installer is cancelled. The help
 * text also states that the component has no effect in GUI or unattended mode.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.Console;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.ConsoleHandlerFormComponent;

@InheritedBeanInfo
public class ConsoleHandlerFormComponentBeanInfo extends SystemFormComponentBeanInfo {
    private static final String consoleScriptProperty = "consoleScript";

    public ConsoleHandlerFormComponentBeanInfo() {
        super("Console handler", "Allows you to interact with the user in a console installer. All standard form components expose appropriate " +
                "behavior in console mode, however, there are situations where you need to fine-tune your console " +
                "installer with additional messages or questions. In GUI or unattended mode, this form component does not have any effect.", "", null, ConsoleHandlerFormComponent.class);

        // The script property is added without a category call, unlike the categorized properties
        // of several other components in this package.
        addPropertyDescriptor(ScriptPropertyDescriptor.create(consoleScriptProperty, getBeanClass(), "Console script",
                "The script that is executed in console mode. The \"console\" parameter gives you access " +
                        "to the console and many helper methods. The return type is boolean and indicates " +
                        "whether the installer should be cancelled or not.", boolean.class,
                new ScriptParameter("formEnvironment", FormEnvironment.class), new ScriptParameter("console", Console.class)));
    }
}
