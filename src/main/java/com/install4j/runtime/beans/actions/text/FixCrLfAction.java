/*
 * Adds a suffix list and a recursion flag to the settings from AbstractModifyFileAction.
 */
package com.install4j.runtime.beans.actions.text;

import com.install4j.runtime.beans.actions.files.AbstractModifyFileAction;

/**
 * Changes the line feeds of text files to those of the platform.
 */
public class FixCrLfAction extends AbstractModifyFileAction {

    /**
     * A single comma-separated string, here with five entries from txt to properties, rather than
     * an array; this class does not split it.
     */
    private String suffixes = "txt,bat,cmd,sh,properties";
    /**
     * On by default.
     */
    private boolean recursive = true;

    public String getSuffixes() {
        return suffixes;
    }

    public void setSuffixes(String suffixes) {
        this.suffixes = suffixes;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }
}
