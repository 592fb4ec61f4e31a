/*
 * Holds the settings shared by the ZIP extraction actions: the source ZIP, an entry filter script,
 * and the destination with what it is resolved against. It also holds text modes for created files
 * and directories, progress display switches and the encoding of entry names. The getters and
 * setters only store and return fields.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.beans.ScriptProperty;
import java.io.File;

/**
 * Base class of the actions that extract a ZIP file.
 */
public abstract class AbstractExtractZipFileAction extends AbstractInstallAction {

    private File zipFile;
    private ScriptProperty fileFilter;
    private File destinationDirectory;
    /**
     * By default the destination is resolved against the installation directory. ARCHIVE selects
     * the root of an archive that is being modified.
     */
    private ArchiveFileOperationRoot destinationRoot = ArchiveFileOperationRoot.INSTALLATION_DIRECTORY;
    /**
     * Modes are kept as text, 644 for files and 755 for directories by default. They are not
     * parsed or checked here.
     */
    private String mode = "644";
    private String dirMode = "755";
    private boolean showProgress = false;
    private boolean showFileNames = false;
    /**
     * Held as a plain string, empty by default. No charset lookup happens when it is set.
     */
    private String fileNameEncoding = "";

    public File getZipFile() {
        return zipFile;
    }

    public void setZipFile(File zipFile) {
        this.zipFile = zipFile;
    }

    public ScriptProperty getFileFilter() {
        return fileFilter;
    }

    public void setFileFilter(ScriptProperty fileFilter) {
        this.fileFilter = fileFilter;
    }

    public File getDestinationDirectory() {
        return destinationDirectory;
    }

    public void setDestinationDirectory(File destinationDirectory) {
        this.destinationDirectory = destinationDirectory;
    }

    public ArchiveFileOperationRoot getDestinationRoot() {
        return destinationRoot;
    }

    public void setDestinationRoot(ArchiveFileOperationRoot destinationRoot) {
        this.destinationRoot = destinationRoot;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getDirMode() {
        return dirMode;
    }

    public void setDirMode(String dirMode) {
        this.dirMode = dirMode;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isShowFileNames() {
        return showFileNames;
    }

    public void setShowFileNames(boolean showFileNames) {
        this.showFileNames = showFileNames;
    }

    public String getFileNameEncoding() {
        return fileNameEncoding;
    }

    public void setFileNameEncoding(String fileNameEncoding) {
        this.fileNameEncoding = fileNameEncoding;
    }
}
