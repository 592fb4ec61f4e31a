/*
 * Screen condition that gives true only for a non-streamlined run where the user lacks all-user
 * installation rights and the run is not an update.
 */
package com.install4j.script;

import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;

public class I4jScript_Internal_819 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
        // Example: streamlined false, no all-user rights, not an update gives true; any one of
        // these flipped gives false.
        if (!context.getBooleanVariable("sys.streamlinedInstallation") && !(Util.hasAllUserInstallationRights() || context.isUpdateInstallation())) return true;

                return false;
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((InstallerContext) parameters[0], (InstallerScreen) parameters[1]));
    }
}
