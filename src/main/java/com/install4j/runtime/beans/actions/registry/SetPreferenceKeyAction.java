package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.context.Context;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Sets a key in the Java preference store.
 */
public class SetPreferenceKeyAction extends PreferencesAction {

    private String key = "";
    private String value = "";
    private PreferenceWriteType preferenceWriteType = PreferenceWriteType.USER;

    @Override
    protected boolean execute(Context context) {
        Preferences node = preferenceWriteType.getRoot().node(getNodePath());
        node.put(key, value);
        try {
            node.flush();
            return true;
        } catch (BackingStoreException e) {
            return false;
        }
    }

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
