package com.install4j.runtime.beans.actions.files;

import java.util.zip.ZipEntry;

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

    public int getMethod() {
        return this == STORED ? ZipEntry.STORED : ZipEntry.DEFLATED;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
