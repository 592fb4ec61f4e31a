/*
 * Returns the new version of the update entry stored in the updateDescriptorEntry installer
 * variable.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_857 extends Script {
    private static final long serialVersionUID = 1L;
    private Object eval(final InstallerContext context, final InstallAction action) throws Exception {
        // The variable must already hold an UpdateDescriptorEntry; unset, it throws
        // NullPointerException, and any other type throws ClassCastException.
        return ((UpdateDescriptorEntry) context.getVariable("updateDescriptorEntry")).getNewVersion();
    }
    protected Object evaluate(final Object[] array) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)array[0], (InstallAction)array[1]));
    }
}
