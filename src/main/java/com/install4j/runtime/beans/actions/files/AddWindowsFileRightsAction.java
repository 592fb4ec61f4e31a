package com.install4j.runtime.beans.actions.files;

import java.io.File;

/**
 * Grants Windows access rights on files and directories.
 */
public class AddWindowsFileRightsAction extends AbstractAddWindowsRightsAction {

    private File[] files = new File[0];

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }
}
