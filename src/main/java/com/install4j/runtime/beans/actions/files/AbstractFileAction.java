/*
 * Holds the inputs common to actions over a set of files: the files themselves, what relative
 * entries are resolved against, and two filter scripts, one for files and one for directories. The
 * accessors store and return fields unchanged.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.beans.ScriptProperty;
import java.io.File;

/**
 * Base class of the actions that work on a list of files and directories.
 */
public abstract class AbstractFileAction extends AbstractInstallAction {

    /**
     * Starts as an empty array rather than null, so iterating the default does nothing. The getter
     * returns the stored array itself, not a copy.
     */
    private File[] files = new File[0];
    private ArchiveFileOperationRoot filesRoot = ArchiveFileOperationRoot.INSTALLATION_DIRECTORY;
    private ScriptProperty fileFilter;
    private ScriptProperty directoryFilter;

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }

    public ArchiveFileOperationRoot getFilesRoot() {
        return filesRoot;
    }

    public void setFilesRoot(ArchiveFileOperationRoot filesRoot) {
        this.filesRoot = filesRoot;
    }

    public ScriptProperty getFileFilter() {
        return fileFilter;
    }

    public void setFileFilter(ScriptProperty fileFilter) {
        this.fileFilter = fileFilter;
    }

    public ScriptProperty getDirectoryFilter() {
        return directoryFilter;
    }

    public void setDirectoryFilter(ScriptProperty directoryFilter) {
        this.directoryFilter = directoryFilter;
    }
}
