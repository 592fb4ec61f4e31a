/*
 * Holds a store choice and a list of variable names, used for saving under the inherited package
 * name.
 */
package com.install4j.runtime.beans.actions.registry;

/**
 * Saves installer variables in the Java preference store.
 */
public class SaveInstallerVariablesAction extends PreferencesAction {

    private PreferenceWriteType preferenceWriteType = PreferenceWriteType.USER;
    /**
     * Empty array by default. The setter keeps the passed array itself rather than a copy, so
     * changes the caller makes to it later are seen here.
     */
    private String[] installerVariables = new String[0];

    public PreferenceWriteType getPreferenceWriteType() {
        return preferenceWriteType;
    }

    public void setPreferenceWriteType(PreferenceWriteType preferenceWriteType) {
        this.preferenceWriteType = preferenceWriteType;
    }

    public String[] getInstallerVariables() {
        return installerVariables;
    }

    public void setInstallerVariables(String[] installerVariables) {
        this.installerVariables = installerVariables;
    }
}
