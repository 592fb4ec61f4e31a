/*
 * Holds the settings of an install or uninstall action that writes or appends text to a file: the
 * target, the text, its encoding and three switches, all stored as bean properties with getters
 * and setters that do no validation.
 */
package com.install4j.runtime.beans.actions.text;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import java.io.File;

/**
 * Writes a text to a file, or appends it.
 */
public class WriteTextFileAction extends AbstractInstallOrUninstallAction {

    /**
     * Null until setFile is called; no default target exists.
     */
    private File file;
    /**
     * Starts as an empty string, not null.
     */
    private String text = "";
    private String encoding = "";
    /**
     * Off by default; the class only keeps this flag, it does not interpret the text itself.
     */
    private boolean escaped = false;
    /**
     * Off by default, so append mode has to be switched on explicitly.
     */
    private boolean append = false;
    /**
     * On by default, so a new action starts with logging of the text enabled.
     */
    private boolean logText = true;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public boolean isEscaped() {
        return escaped;
    }

    public void setEscaped(boolean escaped) {
        this.escaped = escaped;
    }

    public boolean isAppend() {
        return append;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    public boolean isLogText() {
        return logText;
    }

    public void setLogText(boolean logText) {
        this.logText = logText;
    }
}
