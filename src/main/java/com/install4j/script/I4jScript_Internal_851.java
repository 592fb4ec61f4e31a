/*
 * Condition for an uninstall action that is true when the uninstallation is not for an upgrade and
 * at least one of removeLicense or removeJres is set.
 */
package com.install4j.script;

import com.install4j.api.actions.UninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_851 extends Script {
    private static final long serialVersionUID = 1L;
    private boolean eval(final UninstallerContext context, final UninstallAction action) throws Exception {
        // With && binding tighter than ||, an upgrade uninstall returns false whatever the flags,
        // while removeLicense false and removeJres true outside an upgrade returns true.
        if (!context.getBooleanVariable("removeLicense") && !context.getBooleanVariable("removeJres") || context.isUninstallForUpgrade()) {
            return false;
        }
        return true;
    }
    protected Object evaluate(final Object[] array) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((UninstallerContext)array[0], (UninstallAction)array[1]));
    }
}
