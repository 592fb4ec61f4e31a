package com.install4j.runtime.beans.actions.properties;

/**
 * The line separator of a written properties file.
 */
public enum LineSeparator {
    PLATFORM("Platform", System.lineSeparator()),
    LF("LF (Unix)", "\n"),
    CRLF("CR LF (Windows)", "\r\n");

    private final String verbose;
    private final String separator;

    LineSeparator(String verbose, String separator) {
        this.verbose = verbose;
        this.separator = separator;
    }

    public String getSeparator() {
        return separator;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
