/*
 * Holds what to read from the registry and where to store it. It keeps a value name under the
 * inherited root and key, an optional fallback and a target variable name. All of these are plain
 * properties that start as empty strings or false.
 */
package com.install4j.runtime.beans.actions.registry;

/**
 * Reads a value of the Windows registry into an installer variable.
 */
public class ReadRegistryValueAction extends AbstractRegistryAction {

    private String valueName = "";
    /**
     * Off by default. defaultValue is kept apart and is not checked against this flag.
     */
    private boolean useDefault = false;
    private String defaultValue = "";
    private String variableName = "";

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public boolean isUseDefault() {
        return useDefault;
    }

    public void setUseDefault(boolean useDefault) {
        this.useDefault = useDefault;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
