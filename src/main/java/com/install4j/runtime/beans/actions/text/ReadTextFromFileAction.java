/*
 * Holds the settings of an install or uninstall action that puts a file's text into a variable:
 * the file, its encoding and the variable name, all kept as plain bean properties with getters and
 * setters.
 */
package com.install4j.runtime.beans.actions.text;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import java.io.File;

/**
 * Reads the text of a file into an installer variable.
 */
public class ReadTextFromFileAction extends AbstractInstallOrUninstallAction {

    /**
     * Null until setFile is called; unlike the two string fields, it has no default value.
     */
    private File file;
    /**
     * Starts as an empty string rather than null, so callers that read it get a non-null value
     * until a setter stores null.
     */
    private String encoding = "";
    private String variableName = "";

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
