/*
 * Lists the encoding choices, each carrying the label that toString returns for display.
 */
package com.install4j.runtime.beans.actions.properties;

/**
 * The encoding of a properties file.
 */
public enum PropertiesFileEncoding {
    JAVA_PROPERTIES("Java properties"),
    UTF_8("UTF-8"),
    OTHER("Other");

    private final String verbose;

    PropertiesFileEncoding(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        // Returns the label, for example "Java properties" for JAVA_PROPERTIES, rather than the
        // constant name.
        return verbose;
    }
}
