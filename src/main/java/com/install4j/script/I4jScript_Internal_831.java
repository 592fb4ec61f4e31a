/*
 * Screen condition that gives true only when none of streamlined, update, unattended or console
 * applies, that is, a fresh interactive GUI installation.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;

public class I4jScript_Internal_831 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
        // The negated OR means any single true flag, such as an update run, makes the result
        // false.
        if (!(context.getBooleanVariable("sys.streamlinedInstallation")
                || context.isUpdateInstallation()
                || context.isUnattended()
                || context.isConsole()))
            return true;
        return false;
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        // Index 0 must be the context and index 1 the screen.
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((InstallerContext) parameters[0], (InstallerScreen) parameters[1]));
    }
}
