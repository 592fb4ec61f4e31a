/*
 * Form component script that moves the installer one screen forward each time it runs and produces
 * no value.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_866 extends Script {
    private static final long serialVersionUID = 1L;
    private void eval(final InstallerContext context, final FormComponent formComponent, final FormEnvironment formEnvironment) throws Exception {
        // Moves by a step count of 1 with both flags false, unlike the screen script that passes
        // true for both.
        context.goForward(1, false, false);
    }
    protected Object evaluate(final Object[] array) throws Exception {
        this.eval((InstallerContext)array[0], (FormComponent)array[1], (FormEnvironment)array[2]);
        // Because eval returns nothing, evaluate yields null after running it.
        return null;
    }
}
