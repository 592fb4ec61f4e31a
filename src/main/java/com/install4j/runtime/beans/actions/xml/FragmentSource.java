/*
 * Lists the two sources an inserted XML fragment can come from, each with a readable label.
 */
package com.install4j.runtime.beans.actions.xml;

import java.io.File;

/**
 * Where the inserted XML fragment comes from.
 */
public enum FragmentSource {
    DIRECT("Direct entry"),
    FILE("File");

    /**
     * Returned by toString, so printing a constant gives, for example, "Direct entry" instead of
     * DIRECT.
     */
    private final String verbose;

    FragmentSource(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
