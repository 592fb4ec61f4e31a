package com.install4j.runtime.beans.actions.properties;

/**
 * Where new properties are put with respect to the existing ones.
 */
public enum PropertiesSortMode {
    APPEND("Append new keys"),
    SORTED("Sort all keys");

    private final String verbose;

    PropertiesSortMode(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
