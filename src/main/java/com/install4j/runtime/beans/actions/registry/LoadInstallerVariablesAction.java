package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.context.Context;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Loads installer variables that were saved in the Java preference store.
 */
public class LoadInstallerVariablesAction extends PreferencesAction {

    private PreferenceReadType preferenceReadType = PreferenceReadType.USER;

    @Override
    protected boolean execute(Context context) {
        try {
            for (Preferences root : preferenceReadType.getRoots()) {
                if (root.nodeExists(getNodePath())) {
                    Preferences node = root.node(getNodePath());
                    for (String name : node.keys()) {
                        if (context.getVariable(name) == null) {
                            context.setVariable(name, node.get(name, null));
                        }
                    }
                }
            }
            return true;
        } catch (BackingStoreException e) {
            return false;
        }
    }

    public PreferenceReadType getPreferenceReadType() {
        return preferenceReadType;
    }

    public void setPreferenceReadType(PreferenceReadType preferenceReadType) {
        this.preferenceReadType = preferenceReadType;
    }
}
