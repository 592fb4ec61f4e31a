/*
 * Text-area form component condition that holds only outside console mode, so any mode other than
 * console passes, and returns that boolean wrapped.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;

import javax.swing.JTextArea;

public class I4jScript_Internal_821 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, FormComponent comp, FormEnvironment formEnv, JTextArea textComponent) throws Exception {
        return !(context.isConsole());
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        // Arguments must arrive as context, form component, form environment, text area; a wrong
        // order or a shorter array throws before the check.
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((InstallerContext) parameters[0], (FormComponent) parameters[1], (FormEnvironment) parameters[2], (JTextArea) parameters[3]));
    }
}
