/*
 * Asks the user on the console to confirm the uninstallation and returns the yes or no answer as
 * the component's result.
 */
package com.install4j.script;

import com.install4j.api.context.UninstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.Console;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_841 extends Script {
    private static final long serialVersionUID = 1L;
    private boolean eval(final UninstallerContext context, final FormComponent formComponent, final FormEnvironment formEnvironment, final Console console) throws Exception {
        // The ConfirmUninstall message gets the application name as its only argument, and true is
        // passed to askYesNo as the default answer.
        return console.askYesNo(context.getMessage("ConfirmUninstall", new Object[] { context.getApplicationName() }), true);
    }
    /**
     * Slot 3 must hold a Console, unlike the text-area variants of this component that receive a
     * JTextArea there.
     */
    protected Object evaluate(final Object[] array) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((UninstallerContext)array[0], (FormComponent)array[1], (FormEnvironment)array[2], (Console)array[3]));
    }
}
