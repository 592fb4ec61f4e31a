package com.install4j.runtime.beans.actions.registry;

import java.util.prefs.Preferences;

/**
 * Which preference store is written.
 */
public enum PreferenceWriteType {
    USER("Current user"),
    SYSTEM("All users");

    private final String verbose;

    PreferenceWriteType(String verbose) {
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
