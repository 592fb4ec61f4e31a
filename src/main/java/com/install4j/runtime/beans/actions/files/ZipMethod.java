package com.install4j.runtime.beans.actions.files;

/**
 * The compression method of entries that are added to ZIP files.
 */
public enum ZipMethod {
    DEFLATED("Deflated"),
    STORED("Stored");

    private final String verbose;

    ZipMethod(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
