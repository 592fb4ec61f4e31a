package com.install4j.api.beans;

import java.io.File;

/**
 * A file that is configured in the project and resolved at build or run time, as opposed to a
 * file that is installed. Its path is the configured path, which may be relative.
 */
public class ExternalFile extends File {

    public ExternalFile(String path) {
        super(path);
    }
}
