package com.install4j.runtime.beans.actions.text;

/**
 * Appends a text to a file.
 */
public class AppendToFileAction extends WriteTextFileAction {

    public AppendToFileAction() {
        setAppend(true);
    }
}
