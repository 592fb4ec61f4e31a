/*
 * Action script for a form component that moves the wizard one screen forward each time it runs.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;

public class I4jScript_Internal_814 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private void eval(InstallerContext context, FormComponent comp, FormEnvironment formEnv) throws Exception {

                    // Passes a count of one screen and false for both trailing flags.
                    context.goForward(1,false,false);
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        eval((InstallerContext) parameters[0], (FormComponent) parameters[1], (FormEnvironment) parameters[2]);
        // Null is returned because eval produces no value.
        return null;
    }
}
