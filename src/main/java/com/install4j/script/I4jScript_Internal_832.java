/*
 * Condition for an interactive GUI new installation that gives true when the licenseQuestion
 * answer is 0 or the run is streamlined.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;

public class I4jScript_Internal_832 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context) throws Exception {
        // The cast throws if the variable holds something other than an Integer; null is allowed
        // and is handled below.
        final Integer licenseQuestionAnswer = (Integer) context.getVariable("licenseQuestion");
                // Example: not update, not unattended, not console, answer 0 gives true; with
                // answer null it gives true only if streamlined.
                if (!(context.isUpdateInstallation()
                        || context.isUnattended()
                        || context.isConsole())
                        && ((licenseQuestionAnswer != null && licenseQuestionAnswer==0) || context.getBooleanVariable("sys.streamlinedInstallation")))
                    return true;
                return false;
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        // The context is the only argument and must be at index 0.
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((InstallerContext) parameters[0]));
    }
}
