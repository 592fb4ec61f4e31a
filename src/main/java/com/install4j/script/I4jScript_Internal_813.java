/*
 * Condition script that gives true in every installer mode except console, and returns the boolean
 * from evaluate in wrapped form.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;

public class I4jScript_Internal_813 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, FormEnvironment formEnv) throws Exception {
        return !(context.isConsole());
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        // Index 0 must hold the context and index 1 the form environment, or a cast or index
        // exception is thrown.
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((InstallerContext) parameters[0], (FormEnvironment) parameters[1]));
    }
}
