package com.install4j.runtime.beans.actions.files;

/**
 * What relative files of a file action are resolved against: the installation directory, or the
 * root of the archive that a Modify a ZIP file action has extracted temporarily.
 */
public enum ArchiveFileOperationRoot {
    INSTALLATION_DIRECTORY("Installation directory"),
    ARCHIVE("Archive root");

    private final String verbose;

    ArchiveFileOperationRoot(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
