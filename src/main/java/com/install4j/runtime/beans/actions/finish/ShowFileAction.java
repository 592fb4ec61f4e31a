package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.actions.AbstractInstallAction;
import java.io.File;

/**
 * Opens a file with the application that the desktop associates with it.
 */
public class ShowFileAction extends AbstractInstallAction {

    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
