/*
 * Offers three read choices with display labels. USER_THEN_SYSTEM is the only one that names two
 * stores, and it is shown as "Current user, then all users".
 */
package com.install4j.runtime.beans.actions.registry;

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

    @Override
    public String toString() {
        return verbose;
    }
}
