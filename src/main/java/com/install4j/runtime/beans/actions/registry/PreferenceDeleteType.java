package com.install4j.runtime.beans.actions.registry;

import java.util.prefs.Preferences;

/**
 * From which preference store is deleted.
 */
public enum PreferenceDeleteType {
    USER("Current user"),
    SYSTEM("All users");

    private final String verbose;

    PreferenceDeleteType(String verbose) {
        this.verbose = verbose;
    }

    public Preferences getRoot() {
        return this == SYSTEM ? Preferences.systemRoot() : Preferences.userRoot();
    }

    @Override
    public String toString() {
        return verbose;
    }
}
