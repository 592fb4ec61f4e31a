package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.context.Context;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Saves installer variables in the Java preference store.
 */
public class SaveInstallerVariablesAction extends PreferencesAction {

    private PreferenceWriteType preferenceWriteType = PreferenceWriteType.USER;
    private String[] installerVariables = new String[0];

    @Override
    protected boolean execute(Context context) {
        Preferences node = preferenceWriteType.getRoot().node(getNodePath());
        for (String name : installerVariables) {
            Object value = context.getVariable(name);
            if (value != null) {
                node.put(name, value.toString());
            }
        }
        try {
            node.flush();
            return true;
        } catch (BackingStoreException e) {
            return false;
        }
    }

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
