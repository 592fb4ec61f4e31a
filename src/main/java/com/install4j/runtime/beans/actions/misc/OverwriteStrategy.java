package com.install4j.runtime.beans.actions.misc;

/**
 * Whether variables of a response file overwrite installer variables that are already defined.
 */
public enum OverwriteStrategy {
    ON("Overwrite"),
    NOT_COMMAND_LINE("Do not overwrite variables from the command line"),
    OFF("Do not overwrite");

    private final String verbose;

    OverwriteStrategy(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
