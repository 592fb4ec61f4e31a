package com.install4j.runtime.beans.actions.properties;

/**
 * The line separator of a written properties file.
 */
public enum LineSeparator {
    PLATFORM("Platform"),
    LF("LF (Unix)"),
    CRLF("CR LF (Windows)");

    private final String verbose;

    LineSeparator(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
