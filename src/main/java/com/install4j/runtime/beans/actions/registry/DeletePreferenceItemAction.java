/*
 * Adds a key, a store choice and an only-if-empty flag to the package name inherited from
 * PreferencesAction. All three are plain properties with no checks.
 */
package com.install4j.runtime.beans.actions.registry;

/**
 * Deletes a node or a key from the Java preference store.
 */
public class DeletePreferenceItemAction extends PreferencesAction {

    private String key = "";
    /**
     * USER by default; SYSTEM is the only other PreferenceDeleteType constant.
     */
    private PreferenceDeleteType preferenceDeleteType = PreferenceDeleteType.USER;
    /**
     * On by default here, while the flag of the same name in DeleteRegistryItemAction starts off.
     */
    private boolean onlyIfEmpty = true;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public PreferenceDeleteType getPreferenceDeleteType() {
        return preferenceDeleteType;
    }

    public void setPreferenceDeleteType(PreferenceDeleteType preferenceDeleteType) {
        this.preferenceDeleteType = preferenceDeleteType;
    }

    public boolean isOnlyIfEmpty() {
        return onlyIfEmpty;
    }

    public void setOnlyIfEmpty(boolean onlyIfEmpty) {
        this.onlyIfEmpty = onlyIfEmpty;
    }
}
