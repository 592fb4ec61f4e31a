package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.context.Context;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Deletes a node or a key from the Java preference store.
 */
public class DeletePreferenceItemAction extends PreferencesAction {

    private String key = "";
    private PreferenceDeleteType preferenceDeleteType = PreferenceDeleteType.USER;
    private boolean onlyIfEmpty = true;

    @Override
    protected boolean execute(Context context) {
        try {
            Preferences root = preferenceDeleteType.getRoot();
            if (!root.nodeExists(getNodePath())) {
                return true;
            }
            Preferences node = root.node(getNodePath());
            if (key != null && !key.isEmpty()) {
                node.remove(key);
            } else if (!onlyIfEmpty || (node.keys().length == 0 && node.childrenNames().length == 0)) {
                node.removeNode();
            }
            root.flush();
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
