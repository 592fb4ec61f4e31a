package com.install4j.runtime.beans.actions.misc;

/**
 * Which response file variables are written to a response file.
 */
public enum VariableSelectionMode {
    ALL("All"),
    EXCLUDE("All except the excluded"),
    INCLUDE("Only the included");

    private final String verbose;

    VariableSelectionMode(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
