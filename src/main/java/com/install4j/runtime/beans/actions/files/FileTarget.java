package com.install4j.runtime.beans.actions.files;

import java.nio.file.Files;

/**
 * The kind of file that the Set mode action changes.
 */
public enum FileTarget {
    FILES("Files only"),
    DIRECTORIES("Directories only"),
    FILES_AND_DIRECTORIES("Files and directories");

    private final String verbose;

    FileTarget(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
