/*
 * Condition for an uninstall action that is true only when the removeLicense variable is set and
 * this uninstallation is not part of an upgrade.
 */
package com.install4j.script;

import com.install4j.api.actions.UninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_850 extends Script {
    private static final long serialVersionUID = 1L;
    private boolean eval(final UninstallerContext context, final UninstallAction action) throws Exception {
        // For example, removeLicense true during an upgrade uninstall gives false, so the variable
        // alone is not enough.
        if (context.getBooleanVariable("removeLicense") && !context.isUninstallForUpgrade()) {
            return true;
        }
        return false;
    }
    protected Object evaluate(final Object[] array) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((UninstallerContext)array[0], (UninstallAction)array[1]));
    }
}
