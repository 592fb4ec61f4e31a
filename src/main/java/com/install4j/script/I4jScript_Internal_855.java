/*
 * Reads the update descriptor held in the updateDescriptor installer variable and returns its
 * possible update entry.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.update.UpdateDescriptor;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_855 extends Script {
    private static final long serialVersionUID = 1L;
    private Object eval(final InstallerContext context, final InstallAction action) throws Exception {
        // An unset variable makes the call throw NullPointerException, and a value of another type
        // throws ClassCastException, so the descriptor must be stored first.
        return ((UpdateDescriptor) context.getVariable("updateDescriptor")).getPossibleUpdateEntry();
    }
    protected Object evaluate(final Object[] array) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)array[0], (InstallAction)array[1]));
    }
}
