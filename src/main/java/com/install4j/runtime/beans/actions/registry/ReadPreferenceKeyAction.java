/*
 * Holds what to read from the preference store and where to put it. It keeps a key under the
 * inherited package name, a store choice, an optional fallback and a target variable name. All
 * five fields are plain properties that start out non-null.
 */
package com.install4j.runtime.beans.actions.registry;

/**
 * Reads a key of the Java preference store into an installer variable.
 */
public class ReadPreferenceKeyAction extends PreferencesAction {

    private String key = "";
    /**
     * Starts false. defaultValue is stored separately, and the class never checks one against the
     * other.
     */
    private boolean useDefault = false;
    private String defaultValue = "";
    /**
     * USER by default; USER_THEN_SYSTEM is also one of the accepted values.
     */
    private PreferenceReadType preferenceReadType = PreferenceReadType.USER;
    private String variableName = "";

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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

    public PreferenceReadType getPreferenceReadType() {
        return preferenceReadType;
    }

    public void setPreferenceReadType(PreferenceReadType preferenceReadType) {
        this.preferenceReadType = preferenceReadType;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
