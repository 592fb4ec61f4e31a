/*
 * Condition evaluated for an uninstaller form component that is true whenever the uninstaller is
 * not running in console mode.
 */
package com.install4j.script;

import com.install4j.api.context.UninstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JTextArea;

public class I4jScript_Internal_840 extends Script {
    private static final long serialVersionUID = 1L;
    private boolean eval(final UninstallerContext context, final FormComponent formComponent, final FormEnvironment formEnvironment, final JTextArea textArea) throws Exception {
        return !context.isConsole();
    }
    /**
     * The caller passes the context, component, environment and text area at positions 0 to 3; any
     * other order or type fails the casts with ClassCastException.
     */
    protected Object evaluate(final Object[] array) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((UninstallerContext)array[0], (FormComponent)array[1], (FormEnvironment)array[2], (JTextArea)array[3]));
    }
}
