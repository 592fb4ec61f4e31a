/*
 * Offers the two delete targets, each with the label that toString returns, for example "All
 * users" for SYSTEM.
 */
package com.install4j.runtime.beans.actions.registry;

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

    @Override
    public String toString() {
        return verbose;
    }
}
