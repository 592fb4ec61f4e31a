/*
 * Holds the settings shared by actions that rewrite text files: the target files and their
 * encoding. It adds three switches: fail when nothing is replaced, escape for property files, and
 * log each replacement. Only plain field storage happens here.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallAction;
import java.io.File;

/**
 * Base class of the actions that modify the content of text files in place.
 */
public abstract class AbstractModifyFileAction extends AbstractInstallAction {

    /**
     * Empty array by default. getFiles returns the stored array itself, so changes made to it show
     * through.
     */
    private File[] files = new File[0];
    private String encoding = "";
    /**
     * Of the three switches, only replacement logging starts on.
     */
    private boolean failIfNoReplacement = false;
    private boolean escapeForPropertyFile = false;
    private boolean logReplacement = true;

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public boolean isFailIfNoReplacement() {
        return failIfNoReplacement;
    }

    public void setFailIfNoReplacement(boolean failIfNoReplacement) {
        this.failIfNoReplacement = failIfNoReplacement;
    }

    public boolean isEscapeForPropertyFile() {
        return escapeForPropertyFile;
    }

    public void setEscapeForPropertyFile(boolean escapeForPropertyFile) {
        this.escapeForPropertyFile = escapeForPropertyFile;
    }

    public boolean isLogReplacement() {
        return logReplacement;
    }

    public void setLogReplacement(boolean logReplacement) {
        this.logReplacement = logReplacement;
    }
}
