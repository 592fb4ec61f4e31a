/*
 * Screen script that moves the installer one screen forward each time it runs and produces no
 * value.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_854 extends Script {
    private static final long serialVersionUID = 1L;
    private void eval(final InstallerContext context, final InstallerScreen installerScreen, final FormEnvironment formEnvironment) throws Exception {
        // Moves by a step count of 1 with both flags true, in contrast to the form-component
        // script that passes false for both.
        context.goForward(1, true, true);
    }
    protected Object evaluate(final Object[] array) throws Exception {
        this.eval((InstallerContext)array[0], (InstallerScreen)array[1], (FormEnvironment)array[2]);
        // Because eval returns nothing, evaluate yields null after running it.
        return null;
    }
}
