package com.install4j.runtime.beans.actions.properties;

import java.util.Properties;

/**
 * Where the property definitions written to a properties file come from.
 */
public enum PropertiesSource {
    DIRECT("Direct entry"),
    FILE("Properties file"),
    VARIABLE("Installer variable");

    private final String verbose;

    PropertiesSource(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
