/*
 * Computes a yes/no condition for an install action from two installer variables and whether the
 * installer runs unattended.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_839 extends Script {
    private static final long serialVersionUID = 1L;
    private boolean eval(final InstallerContext context, final InstallAction action) throws Exception {
        // Because && binds tighter than ||, the result is false when both flags are off or the run
        // is unattended; for example, executeLauncherAction true, streamlinedInstallation false,
        // interactive run gives true.
        if (!context.getBooleanVariable("sys.streamlinedInstallation") && !context.getBooleanVariable("executeLauncherAction") || context.isUnattended()) {
            return false;
        }
        return true;
    }
    protected Object evaluate(final Object[] array) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)array[0], (InstallAction)array[1]));
    }
}
