/*
 * Screen condition that is true unless the JVM was started with the system property
 * install4j.launchedFromApplication set to true.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_852 extends Script {
    private static final long serialVersionUID = 1L;
    private boolean eval(final InstallerContext context, final InstallerScreen installerScreen) throws Exception {
        // Boolean.getBoolean is true only when the property exists and equals "true" ignoring
        // case, so an absent or other value makes this return true.
        return !Boolean.getBoolean("install4j.launchedFromApplication");
    }
    protected Object evaluate(final Object[] array) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)array[0], (InstallerScreen)array[1]));
    }
}
