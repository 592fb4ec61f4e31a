package com.welneria.internal.annotations;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Stores the chosen user interface language in the user preferences. A change takes effect at the
 * next start.
 */
public final class LanguageSettings {

    private static final String KEY = "uiLanguage";

    private LanguageSettings() {
    }

    /**
     * The stored value, see {@link LanguageOption#toSetting()}, or null if none is stored.
     */
    public static String getSetting() {
        return getNode().get(KEY, null);
    }

    public static void setSetting(String setting) {
        Preferences node = getNode();
        if (setting == null) {
            node.remove(KEY);
        } else {
            node.put(KEY, setting);
        }
        try {
            node.flush();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
    }

    private static Preferences getNode() {
        return Preferences.userNodeForPackage(LanguageSettings.class);
    }
}
