/*
 * Bean with the settings for changing one environment variable: a ModifyStringType (SET by
 * default), the variable name and value, a user-specific flag and two revert flags. It keeps them
 * in fields with plain accessors and no checks between them.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallAction;

/**
 * Sets or changes an environment variable on Windows.
 */
public class ModifyEnvironmentVariableAction extends AbstractInstallAction {

    private ModifyStringType type = ModifyStringType.SET;
    /**
     * Name and value start as empty strings, not null.
     */
    private String variableName = "";
    private String value = "";
    private boolean userSpecific = false;
    /**
     * Both revert flags default to true. revertOnlyIfNotModified is stored independently, so it
     * can stay true while revertOnUninstallation is false.
     */
    private boolean revertOnUninstallation = true;
    private boolean revertOnlyIfNotModified = true;

    public ModifyStringType getType() {
        return type;
    }

    public void setType(ModifyStringType type) {
        this.type = type;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isUserSpecific() {
        return userSpecific;
    }

    public void setUserSpecific(boolean userSpecific) {
        this.userSpecific = userSpecific;
    }

    public boolean isRevertOnUninstallation() {
        return revertOnUninstallation;
    }

    public void setRevertOnUninstallation(boolean revertOnUninstallation) {
        this.revertOnUninstallation = revertOnUninstallation;
    }

    public boolean isRevertOnlyIfNotModified() {
        return revertOnlyIfNotModified;
    }

    public void setRevertOnlyIfNotModified(boolean revertOnlyIfNotModified) {
        this.revertOnlyIfNotModified = revertOnlyIfNotModified;
    }
}
