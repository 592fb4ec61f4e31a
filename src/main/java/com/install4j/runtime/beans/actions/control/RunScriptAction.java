/*
 * Holds two script properties, a main script and a rollback script. Both are null until set, and
 * the setters store them without checks.
 */
package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;

/**
 * Runs a script; if it returns false, the action fails.
 */
public class RunScriptAction extends AbstractInstallOrUninstallAction {

    private ScriptProperty script;
    /**
     * Kept in its own field, so setting the main script leaves this one null.
     */
    private ScriptProperty rollbackScript;

    public ScriptProperty getScript() {
        return script;
    }

    public void setScript(ScriptProperty script) {
        this.script = script;
    }

    public ScriptProperty getRollbackScript() {
        return rollbackScript;
    }

    public void setRollbackScript(ScriptProperty rollbackScript) {
        this.rollbackScript = rollbackScript;
    }
}
