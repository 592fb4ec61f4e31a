package com.install4j.runtime.beans.actions.text;

import com.install4j.runtime.beans.actions.files.AbstractModifyFileAction;

/**
 * Replaces references to installer variables of the form ${installer:name} in text files with
 * their values.
 */
public class ReplaceInstallerVariablesAction extends AbstractModifyFileAction {

    private boolean ignoreMissing = false;

    public boolean isIgnoreMissing() {
        return ignoreMissing;
    }

    public void setIgnoreMissing(boolean ignoreMissing) {
        this.ignoreMissing = ignoreMissing;
    }
}
