/*
 * Action condition that gives false when a response file variable is set or uninstallPrevious is
 * true, and true otherwise.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;

public class I4jScript_Internal_825 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
        // Example: no response file and uninstallPrevious false gives true; a response file set,
        // or a replace chosen during directory validation, gives false.
        if (context.getVariable("sys.responseFile") != null || context.getBooleanVariable("uninstallPrevious")) { return false; }

                return true;
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        // Index 0 must be the context and index 1 the action.
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((InstallerContext) parameters[0], (InstallAction) parameters[1]));
    }
}
