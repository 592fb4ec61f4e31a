/*
 * Console-mode script that asks whether to show the license terms and moves forward two screens on
 * yes; it reports true either way.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.Console;

public class I4jScript_Internal_815 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, FormComponent comp, FormEnvironment formEnv, Console console) throws Exception {
        // A yes answer advances by two screens with both flags false; a no answer leaves the
        // position unchanged.
        if (console.askYesNo("By installing, you accept the license terms for install4j. Show the license terms now?")) context.goForward(2,false,false);


                // The result is true for both answers, so the answer affects only navigation and
                // never this script's outcome.
                return true;
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((InstallerContext) parameters[0], (FormComponent) parameters[1], (FormEnvironment) parameters[2], (Console) parameters[3]));
    }
}
