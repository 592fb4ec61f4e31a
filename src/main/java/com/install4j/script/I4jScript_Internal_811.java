/*
 * Condition script that gives true only when the installer is not in console mode, and returns
 * that boolean from evaluate in wrapped form.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;

public class I4jScript_Internal_811 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, FormEnvironment formEnv) throws Exception {
        return !(context.isConsole());
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        // Expects the context at index 0 and the form environment at index 1; a shorter array or
        // other types throw before eval runs.
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((InstallerContext) parameters[0], (FormEnvironment) parameters[1]));
    }
}
