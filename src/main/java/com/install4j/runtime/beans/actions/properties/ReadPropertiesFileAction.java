package com.install4j.runtime.beans.actions.properties;

import com.install4j.api.context.Context;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a properties file into an installer variable with a map, or into one installer variable
 * for each key.
 */
public class ReadPropertiesFileAction extends AbstractPropertiesFileAction {

    private String variableName = "";
    private boolean merge = false;

    @Override
    @SuppressWarnings("unchecked")
    protected boolean execute(Context context) {
        try {
            Map<String, String> values = read(ActionFiles.resolve(context, getFile()));
            if (variableName == null || variableName.isEmpty()) {
                values.forEach(context::setVariable);
            } else {
                Object existing = context.getVariable(variableName);
                if (merge && existing instanceof Map) {
                    Map<String, String> merged = new LinkedHashMap<>((Map<String, String>)existing);
                    merged.putAll(values);
                    values = merged;
                }
                context.setVariable(variableName, values);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public boolean isMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }
}
