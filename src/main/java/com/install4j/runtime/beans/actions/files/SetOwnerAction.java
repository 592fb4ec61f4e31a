package com.install4j.runtime.beans.actions.files;

/**
 * Sets the Unix owner of files.
 */
public class SetOwnerAction extends AbstractRecursiveFileAction {

    private String owner = "";

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
