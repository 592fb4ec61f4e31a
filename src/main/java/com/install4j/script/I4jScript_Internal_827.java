/*
 * Action condition that skips the action only for a per-user installation whose target directory
 * is writable; every other case gives true.
 */
package com.install4j.script;

import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;

public class I4jScript_Internal_827 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallAction action) throws Exception {

                // For an all-users installation the writability test is skipped and the result is
                // always true.
                if(!context.getBooleanVariable("sys.installForAllUsers")) {
                    // Example: per-user and writable gives false; per-user and not writable gives
                    // true.
                    if(Util.isDirectoryWritable(context.getInstallationDirectory())) return false;
                }

                return true;
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        // Index 0 must be the context and index 1 the action.
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((InstallerContext) parameters[0], (InstallAction) parameters[1]));
    }
}
