package com.install4j.api.context;

import java.io.File;

/**
 * A file of the distribution tree that the installer is about to install, as the file filter and
 * directory resolver scripts see it.
 */
public interface FileInfo {

    /**
     * The path of the file relative to the installation directory.
     */
    String getRelativePath();

    File getDestinationFile();

    long getSize();
}
