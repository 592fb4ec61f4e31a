/*
 * Condition that gives true only for a streamlined installation that runs in GUI mode.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;

public class I4jScript_Internal_835 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context) throws Exception {
        // Example: streamlined in console mode gives false; not streamlined gives false in any
        // mode.
        if (context.getBooleanVariable("sys.streamlinedInstallation") && context.isGui())
                    return true;
                return false;
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        // The context is the only argument and must be at index 0.
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((InstallerContext) parameters[0]));
    }
}
