package com.welneria.internal.util;

import java.util.prefs.Preferences;

/**
 * The preferences node that an application keeps for one of its versions, under the user root or,
 * for settings shared by all users, under the system root.
 */
public class SettingsStore {

    private final String appName;
    private final String version;
    private final boolean systemWide;

    public SettingsStore(String appName, String version, boolean systemWide) {
        this.appName = appName;
        this.version = version;
        this.systemWide = systemWide;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The node "/appName/version" below the user or system root; it is created when it does not
     * exist yet.
     */
    public Preferences getPreferences() {
        Preferences root = systemWide ? Preferences.systemRoot() : Preferences.userRoot();
        return root.node(appName).node(version);
    }
}
