/*
 * Holds the settings shared by the archive extraction actions: the archive to read, the
 * destination directory, a script property for filtering entries, and two progress display
 * switches. The accessors store and return fields with no checks, so null values reach subclasses
 * unchanged.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.beans.ScriptProperty;
import java.io.File;

/**
 * Base class of the actions that extract an archive into a directory.
 */
public abstract class AbstractExtractArchiveAction extends AbstractInstallAction {

    /**
     * Null until set, because no default is assigned.
     */
    private File archiveFile;
    private ScriptProperty fileFilter;
    private File destinationDirectory;
    /**
     * Both start false. In extractTarFile, showFileNames has an effect only while showProgress is
     * true.
     */
    private boolean showProgress = false;
    private boolean showFileNames = false;

    public File getArchiveFile() {
        return archiveFile;
    }

    public void setArchiveFile(File archiveFile) {
        this.archiveFile = archiveFile;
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
}
