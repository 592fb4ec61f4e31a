package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

/**
 * Base class of the actions that write the response file variables to a response file.
 */
public abstract class AbstractWriteResponseFileAction extends AbstractInstallOrUninstallAction {

    private File file;
    private String[] excludedVariables = new String[0];
    private String[] includedVariables = new String[0];
    private VariableSelectionMode variableSelectionMode = VariableSelectionMode.ALL;

    protected boolean isSelected(String variableName) {
        switch (variableSelectionMode) {
            case EXCLUDE:
                return !Arrays.asList(excludedVariables).contains(variableName);
            case INCLUDE:
                return Arrays.asList(includedVariables).contains(variableName);
            default:
                return true;
        }
    }

    protected File getResponseFile(Context context) {
        return file == null ? new File(context.getInstallationDirectory(), ".install4j/response.varfile") : ActionFiles.resolve(context, file);
    }

    protected boolean write(Context context, Properties properties) {
        File responseFile = getResponseFile(context);
        for (String variableName : context.getVariableNames()) {
            Object value = context.getVariable(variableName);
            if (value != null && isSelected(variableName) && !variableName.startsWith("sys.")) {
                properties.setProperty(variableName, value.toString());
            }
        }
        try {
            Files.createDirectories(responseFile.getAbsoluteFile().getParentFile().toPath());
            try (OutputStream out = new FileOutputStream(responseFile)) {
                properties.store(out, "install4j response file for " + context.getApplicationName() + " " + context.getVersion());
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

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
