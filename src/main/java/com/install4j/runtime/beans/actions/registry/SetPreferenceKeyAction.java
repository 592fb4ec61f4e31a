/*
 * Holds a key, a value and a store choice on top of the inherited package name. All three are
 * plain properties, and the string ones start empty.
 */
package com.install4j.runtime.beans.actions.registry;

/**
 * Sets a key in the Java preference store.
 */
public class SetPreferenceKeyAction extends PreferencesAction {

    private String key = "";
    /**
     * Kept as text whatever it holds.
     */
    private String value = "";
    /**
     * USER by default; SYSTEM is the only other PreferenceWriteType constant.
     */
    private PreferenceWriteType preferenceWriteType = PreferenceWriteType.USER;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public PreferenceWriteType getPreferenceWriteType() {
        return preferenceWriteType;
    }

    public void setPreferenceWriteType(PreferenceWriteType preferenceWriteType) {
        this.preferenceWriteType = preferenceWriteType;
    }
}
