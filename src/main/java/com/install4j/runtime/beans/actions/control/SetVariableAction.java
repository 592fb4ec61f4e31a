/*
 * Holds the settings for assigning a script result to a named variable. The script is null until
 * set, the variable name starts empty, and all three flags default to false.
 */
package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;

/**
 * Sets an installer variable to the value that a script returns.
 */
public class SetVariableAction extends AbstractInstallOrUninstallAction {

    private ScriptProperty script;
    /**
     * Empty rather than null by default; the setter does not check the name, so an empty or blank
     * name stays as given.
     */
    private String variableName = "";
    /**
     * The three flags are separate fields; setting one never changes another.
     */
    private boolean onlyIfUndefined = false;
    private boolean failIfNull = false;
    private boolean responseFileVariable = false;

    public ScriptProperty getScript() {
        return script;
    }

    public void setScript(ScriptProperty script) {
        this.script = script;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public boolean isOnlyIfUndefined() {
        return onlyIfUndefined;
    }

    public void setOnlyIfUndefined(boolean onlyIfUndefined) {
        this.onlyIfUndefined = onlyIfUndefined;
    }

    public boolean isFailIfNull() {
        return failIfNull;
    }

    public void setFailIfNull(boolean failIfNull) {
        this.failIfNull = failIfNull;
    }

    public boolean isResponseFileVariable() {
        return responseFileVariable;
    }

    public void setResponseFileVariable(boolean responseFileVariable) {
        this.responseFileVariable = responseFileVariable;
    }
}
