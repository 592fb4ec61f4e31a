package com.install4j.runtime.beans.actions.misc;

/**
 * What the Check for running processes action does about running processes.
 */
public enum CloseStrategy {
    USER("Ask the user to close them"),
    SOFT_CLOSE("Close them"),
    KILL("Kill them");

    private final String verbose;

    CloseStrategy(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
