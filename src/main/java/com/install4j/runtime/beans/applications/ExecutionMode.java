package com.install4j.runtime.beans.applications;

/**
 * How an installer application runs when no argument selects the mode.
 */
public enum ExecutionMode {

    GUI("GUI"),
    UNATTENDED("Unattended"),
    UNATTENDED_WITH_PROGRESS("Unattended with progress dialog"),
    CONSOLE("Console");

    private final String description;

    ExecutionMode(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
