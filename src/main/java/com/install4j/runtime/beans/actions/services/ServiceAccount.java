/*
 * Lists four account choices, each with the label that toString returns; OTHER, for example, is
 * shown as "Other account".
 */
package com.install4j.runtime.beans.actions.services;

/**
 * The account that a Windows service runs under.
 */
public enum ServiceAccount {
    LOCAL_SYSTEM("Local system"),
    LOCAL_SERVICE("Local service"),
    NETWORK_SERVICE("Network service"),
    OTHER("Other account");

    private final String verbose;

    ServiceAccount(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        // Returns the label, not the constant name that valueOf expects.
        return verbose;
    }
}
