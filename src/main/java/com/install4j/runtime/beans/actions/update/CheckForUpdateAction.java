package com.install4j.runtime.beans.actions.update;

import com.install4j.runtime.beans.actions.net.DownloadAction;

/**
 * Reads the update descriptor from its URL and saves it in an installer variable.
 */
public class CheckForUpdateAction extends DownloadAction {

    private String variable = "updateDescriptor";

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }
}
