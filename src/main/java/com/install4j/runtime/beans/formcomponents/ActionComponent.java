/*
 * Holds the settings shared by the form components that trigger something: an action type, a
 * script and an action list. Subclasses such as ButtonComponent build the control itself.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ActionList;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.ConfigurableActionType;

/**
 * A form component that runs a script or a list of actions when the user triggers it.
 */
public abstract class ActionComponent extends LeadingLabelComponent {

    /**
     * SCRIPT by default; the script and the action list stay null until they are set.
     */
    private ConfigurableActionType configurableActionType = ConfigurableActionType.SCRIPT;
    private ScriptProperty actionScript;
    private ActionList actionList;

    public ConfigurableActionType getConfigurableActionType() {
        return configurableActionType;
    }

    public void setConfigurableActionType(ConfigurableActionType configurableActionType) {
        this.configurableActionType = configurableActionType;
    }

    public ScriptProperty getActionScript() {
        return actionScript;
    }

    public void setActionScript(ScriptProperty actionScript) {
        this.actionScript = actionScript;
    }

    public ActionList getActionList() {
        return actionList;
    }

    public void setActionList(ActionList actionList) {
        this.actionList = actionList;
    }
}
