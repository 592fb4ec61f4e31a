/*
 * Holds the ZIP file an action works on and whether progress is shown, both as plain stored
 * fields.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallAction;
import java.io.File;

/**
 * Base class of the actions that work on an existing ZIP file.
 */
public abstract class AbstractZipFileAction extends AbstractInstallAction {

    /**
     * Null until set, because no default is given.
     */
    private File zipFile;
    private boolean showProgress = false;

    public File getZipFile() {
        return zipFile;
    }

    public void setZipFile(File zipFile) {
        this.zipFile = zipFile;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }
}
