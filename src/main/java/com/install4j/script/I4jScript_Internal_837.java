/*
 * Screen condition that gives true exactly when the installer runs in GUI mode.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;

public class I4jScript_Internal_837 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
        return context.isGui();
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        // Index 0 must be the context and index 1 the screen.
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((InstallerContext) parameters[0], (InstallerScreen) parameters[1]));
    }
}
