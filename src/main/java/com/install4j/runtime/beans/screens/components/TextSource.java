/*
 * Enumerates whether a displayed text is entered directly or read from a file. toString returns
 * the label.
 */
package com.install4j.runtime.beans.screens.components;

import java.io.File;

/**
 * Where a displayed text comes from.
 */
public enum TextSource {

    DIRECT("Direct entry"),
    FILE("File");

    private final String description;

    TextSource(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
