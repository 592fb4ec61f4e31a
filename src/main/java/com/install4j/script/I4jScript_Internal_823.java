/*
 * Screen action that labels the wizard's Next button according to whether the run is an update
 * installation or a new one.
 */
package com.install4j.script;

import com.install4j.api.context.ControlButtonType;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.WizardContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;

public class I4jScript_Internal_823 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private void eval(InstallerContext context, InstallerScreen screen, FormEnvironment formEnv) throws Exception {


            final WizardContext wizardContext = context.getWizardContext();
            // An update run gets the label Update, every other run gets Install; the label is set
            // anew each time the action runs.
            wizardContext.setControlButtonText(ControlButtonType.NEXT, (context.isUpdateInstallation() ? "Update" : "Install"));
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        eval((InstallerContext) parameters[0], (InstallerScreen) parameters[1], (FormEnvironment) parameters[2]);
        // Null is returned because eval has no result.
        return null;
    }
}
