/*
 * Condition that is true only when the updateDescriptorEntry installer variable is unset or null,
 * the exact opposite of the non-null check.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_863 extends Script {
    private static final long serialVersionUID = 1L;
    private boolean eval(final InstallerContext context) throws Exception {
        // Any non-null value, whatever its type, makes this return false.
        if (context.getVariable("updateDescriptorEntry") == null) {
            return true;
        }
        return false;
    }
    protected Object evaluate(final Object[] array) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)array[0]));
    }
}
