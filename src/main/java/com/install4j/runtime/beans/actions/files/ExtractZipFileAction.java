/*
 * Adds to the ZIP extraction base a zipRoot setting, defaulting to the installation directory, for
 * what the ZIP file path is resolved against.
 */
package com.install4j.runtime.beans.actions.files;

/**
 * Extracts a ZIP file to an arbitrary location.
 */
public class ExtractZipFileAction extends AbstractExtractZipFileAction {

    private ArchiveFileOperationRoot zipRoot = ArchiveFileOperationRoot.INSTALLATION_DIRECTORY;

    public ArchiveFileOperationRoot getZipRoot() {
        return zipRoot;
    }

    public void setZipRoot(ArchiveFileOperationRoot zipRoot) {
        this.zipRoot = zipRoot;
    }
}
