/*
 * Offers the same two choices as PreferenceDeleteType, with identical labels, as a separate type
 * used for writes.
 */
package com.install4j.runtime.beans.actions.registry;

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

    @Override
    public String toString() {
        return verbose;
    }
}
