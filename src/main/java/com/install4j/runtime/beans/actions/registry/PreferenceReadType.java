package com.install4j.runtime.beans.actions.registry;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.prefs.Preferences;

/**
 * Which preference store is read.
 */
public enum PreferenceReadType {
    USER("Current user"),
    SYSTEM("All users"),
    USER_THEN_SYSTEM("Current user, then all users");

    private final String verbose;

    PreferenceReadType(String verbose) {
        this.verbose = verbose;
    }

    public List<Preferences> getRoots() {
        switch (this) {
            case USER:
                return Collections.singletonList(Preferences.userRoot());
            case SYSTEM:
                return Collections.singletonList(Preferences.systemRoot());
            default:
                return Arrays.asList(Preferences.userRoot(), Preferences.systemRoot());
        }
    }

    @Override
    public String toString() {
        return verbose;
    }
}
