package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.CompiledScripts;

/**
 * Sets an installer variable to the value that a script returns.
 */
public class SetVariableAction extends AbstractInstallOrUninstallAction {

    private ScriptProperty script;
    private String variableName = "";
    private boolean onlyIfUndefined = false;
    private boolean failIfNull = false;
    private boolean responseFileVariable = false;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    private boolean execute(Context context) throws UserCanceledException {
        if (onlyIfUndefined && context.getVariable(variableName) != null) {
            return true;
        }
        Object value;
        try {
            value = CompiledScripts.evaluate(script, context);
        } catch (UserCanceledException e) {
            throw e;
        } catch (Exception e) {
            return false;
        }
        if (value == null && failIfNull) {
            return false;
        }
        context.setVariable(variableName, value);
        if (responseFileVariable) {
            context.registerResponseFileVariable(variableName);
        }
        return true;
    }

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
