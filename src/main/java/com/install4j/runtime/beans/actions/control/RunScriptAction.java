package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.CompiledScripts;

/**
 * Runs a script; if it returns false, the action fails.
 */
public class RunScriptAction extends AbstractInstallOrUninstallAction {

    private ScriptProperty script;
    private ScriptProperty rollbackScript;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    @Override
    public void rollback(InstallerContext context) {
        if (rollbackScript != null) {
            try {
                CompiledScripts.evaluate(rollbackScript, context);
            } catch (Exception ignored) {
            }
        }
    }

    private boolean execute(Context context) throws UserCanceledException {
        try {
            return Boolean.TRUE.equals(CompiledScripts.evaluate(script, context));
        } catch (UserCanceledException e) {
            throw e;
        } catch (Exception e) {
            return false;
        }
    }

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
