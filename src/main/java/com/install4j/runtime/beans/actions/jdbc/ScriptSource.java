package com.install4j.runtime.beans.actions.jdbc;

import java.io.File;

/**
 * Where the SQL script of the Execute SQL script action comes from.
 */
public enum ScriptSource {
    DIRECT("Direct entry"),
    FILE("File");

    private final String verbose;

    ScriptSource(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
