/*
 * Abstract base that holds what a response-file writing subclass needs: a target file, an include
 * list, an exclude list and a VariableSelectionMode whose values choose all variables, all except
 * the excluded, or only the included. The state is only stored and returned here, and each setter
 * overwrites its field without checks.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import java.io.File;

/**
 * Base class of the actions that write the response file variables to a response file.
 */
public abstract class AbstractWriteResponseFileAction extends AbstractInstallOrUninstallAction {

    private File file;
    /**
     * Both lists start as empty arrays rather than null, but a setter can still store null. The
     * getters hand out the stored array itself, so edits to it change this action.
     */
    private String[] excludedVariables = new String[0];
    private String[] includedVariables = new String[0];
    private VariableSelectionMode variableSelectionMode = VariableSelectionMode.ALL;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String[] getExcludedVariables() {
        return excludedVariables;
    }

    public void setExcludedVariables(String[] excludedVariables) {
        this.excludedVariables = excludedVariables;
    }

    public String[] getIncludedVariables() {
        return includedVariables;
    }

    public void setIncludedVariables(String[] includedVariables) {
        this.includedVariables = includedVariables;
    }

    public VariableSelectionMode getVariableSelectionMode() {
        return variableSelectionMode;
    }

    public void setVariableSelectionMode(VariableSelectionMode variableSelectionMode) {
        this.variableSelectionMode = variableSelectionMode;
    }
}
