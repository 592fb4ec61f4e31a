/*
 * Screen condition that always gives false; the context and screen passed in have no effect on the
 * outcome.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;

public class I4jScript_Internal_818 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
        return false;
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        // Index 0 must be the context and index 1 the screen, or the casts throw.
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((InstallerContext) parameters[0], (InstallerScreen) parameters[1]));
    }
}
