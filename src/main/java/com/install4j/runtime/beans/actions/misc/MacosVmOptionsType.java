package com.install4j.runtime.beans.actions.misc;

/**
 * Where the .vmoptions file of a launcher in an application bundle on macOS is.
 */
public enum MacosVmOptionsType {
    BUNDLE("Inside the bundle"),
    NEXT_TO_BUNDLE("Next to the bundle");

    private final String verbose;

    MacosVmOptionsType(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
