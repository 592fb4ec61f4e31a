/*
 * Screen action that moves forward one screen, with true for both flags, only in a streamlined
 * installation.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;

public class I4jScript_Internal_838 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private void eval(InstallerContext context, InstallerScreen screen, FormEnvironment formEnv) throws Exception {
        // When the run is not streamlined nothing happens and the wizard stays on this screen.
        if (context.getBooleanVariable("sys.streamlinedInstallation")){

                    context.goForward(1,true,true);
                }
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        eval((InstallerContext) parameters[0], (InstallerScreen) parameters[1], (FormEnvironment) parameters[2]);
        // Null is returned because eval has no result.
        return null;
    }
}
