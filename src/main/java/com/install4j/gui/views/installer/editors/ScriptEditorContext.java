/*
 * Carries a script class and its parameters under the "script" editor context name, for script
 * property editors.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.api.beaninfo.ScriptParameter;
import com.jidesoft.grid.EditorContext;

public class ScriptEditorContext extends EditorContext {
    public static final String SCRIPT_TYPE = "script";
    private Class scriptClass;
    private ScriptParameter[] parameters;

    public ScriptEditorContext() {
        // Leaves both class and parameters null.
        this(null, null);
    }

    public ScriptEditorContext(Class scriptClass, ScriptParameter[] parameters) {
        super(SCRIPT_TYPE);
        this.scriptClass = scriptClass;
        this.parameters = parameters;
    }

    public Class getScriptClass() {
        return scriptClass;
    }

    public ScriptParameter[] getParameters() {
        return parameters;
    }
}
