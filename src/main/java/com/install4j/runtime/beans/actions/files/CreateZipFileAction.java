/*
 * Adds to the recursive file action the ZIP file to write and what that path is resolved against.
 * It also holds whether top-level directory names go into entry paths and the compression method
 * of entries.
 */
package com.install4j.runtime.beans.actions.files;

import java.io.File;

/**
 * Creates a ZIP file from the given files and directories.
 */
public class CreateZipFileAction extends AbstractRecursiveFileAction {

    /**
     * Null until set, because no default is assigned.
     */
    private File zipFile;
    private ArchiveFileOperationRoot zipRoot = ArchiveFileOperationRoot.INSTALLATION_DIRECTORY;
    /**
     * By default top-level directory names are kept in entry paths and entries are DEFLATED.
     * ZipMethod also offers STORED.
     */
    private boolean addTopLevelDirectoriesToRelativePath = true;
    private ZipMethod method = ZipMethod.DEFLATED;

    public File getZipFile() {
        return zipFile;
    }

    public void setZipFile(File zipFile) {
        this.zipFile = zipFile;
    }

    public ArchiveFileOperationRoot getZipRoot() {
        return zipRoot;
    }

    public void setZipRoot(ArchiveFileOperationRoot zipRoot) {
        this.zipRoot = zipRoot;
    }

    public boolean isAddTopLevelDirectoriesToRelativePath() {
        return addTopLevelDirectoriesToRelativePath;
    }

    public void setAddTopLevelDirectoriesToRelativePath(boolean addTopLevelDirectoriesToRelativePath) {
        this.addTopLevelDirectoriesToRelativePath = addTopLevelDirectoriesToRelativePath;
    }

    public ZipMethod getMethod() {
        return method;
    }

    public void setMethod(ZipMethod method) {
        this.method = method;
    }
}
