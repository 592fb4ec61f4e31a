package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.Util;
import com.install4j.api.context.Context;
import java.io.IOException;

/**
 * Reads a value of the Windows registry into an installer variable.
 */
public class ReadRegistryValueAction extends AbstractRegistryAction {

    private String valueName = "";
    private boolean useDefault = false;
    private String defaultValue = "";
    private String variableName = "";

    @Override
    protected boolean execute(Context context) {
        try {
            if (Util.isWindows()) {
                Process process = new ProcessBuilder("reg", "query", getKeyPath(), "/v", valueName).start();
                for (String line : new String(process.getInputStream().readAllBytes()).split("\\r?\\n")) {
                    String[] parts = line.trim().split("\\s{4}", 3);
                    if (parts.length == 3 && parts[0].equalsIgnoreCase(valueName)) {
                        context.setVariable(variableName, parts[2]);
                        return true;
                    }
                }
            }
        } catch (IOException ignored) {
        }
        if (useDefault) {
            context.setVariable(variableName, defaultValue);
            return true;
        }
        return false;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public boolean isUseDefault() {
        return useDefault;
    }

    public void setUseDefault(boolean useDefault) {
        this.useDefault = useDefault;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
