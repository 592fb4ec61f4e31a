package com.install4j.runtime.beans.actions.misc;

/**
 * Writes response file variables into an existing response file.
 */
public class ModifyResponseFileAction extends AbstractWriteResponseFileAction {

    private boolean addVariables = true;

    public boolean isAddVariables() {
        return addVariables;
    }

    public void setAddVariables(boolean addVariables) {
        this.addVariables = addVariables;
    }
}
