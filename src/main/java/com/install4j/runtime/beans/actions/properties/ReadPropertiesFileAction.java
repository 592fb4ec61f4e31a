package com.install4j.runtime.beans.actions.properties;

/**
 * Reads a properties file into an installer variable with a map, or into one installer variable
 * for each key.
 */
public class ReadPropertiesFileAction extends AbstractPropertiesFileAction {

    private String variableName = "";
    private boolean merge = false;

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
