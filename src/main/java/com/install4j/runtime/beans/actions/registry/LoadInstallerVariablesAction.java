package com.install4j.runtime.beans.actions.registry;

/**
 * Loads installer variables that were saved in the Java preference store.
 */
public class LoadInstallerVariablesAction extends PreferencesAction {

    private PreferenceReadType preferenceReadType = PreferenceReadType.USER;

    public PreferenceReadType getPreferenceReadType() {
        return preferenceReadType;
    }

    public void setPreferenceReadType(PreferenceReadType preferenceReadType) {
        this.preferenceReadType = preferenceReadType;
    }
}
