package com.install4j;

import java.io.File;

/**
 * A JRE bundle file with the platform name it was built for, for example "macos-amd64", and the
 * Java version it contains.
 */
public class VersionedFile {
    private final File file;
    private final String name;
    private final String version;

    public VersionedFile(File file, String name, String version) {
        this.file = file;
        this.name = name;
        this.version = version;
    }

    public File getFile() {
        return file;
    }

    /**
     * The platform name of the bundle.
     */
    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Versions of Java 8 and older start with "1.", as in "1.8.0_202"; later ones start with their
     * major version, as in "11.0.2".
     */
    public boolean isJava9OrHigher() {
        return !version.startsWith("1.");
    }
}
