/*
 * Condition script for a form component backed by a text area that gives true only when the
 * installer is not running in console mode, and hands that back wrapped.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;

import javax.swing.JTextArea;

public class I4jScript_Internal_812 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, FormComponent comp, FormEnvironment formEnv, JTextArea textComponent) throws Exception {
        return !(context.isConsole());
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        // The four casts fix the argument order as context, form component, form environment, text
        // area; any other order or a shorter array throws an exception before the check runs.
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((InstallerContext) parameters[0], (FormComponent) parameters[1], (FormEnvironment) parameters[2], (JTextArea) parameters[3]));
    }
}
