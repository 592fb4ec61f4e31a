/*
 * Adds a list of key names to the shared properties-file settings.
 */
package com.install4j.runtime.beans.actions.properties;

/**
 * Removes keys from a properties file.
 */
public class RemovePropertiesAction extends AbstractPropertiesFileAction {

    /**
     * Empty array by default. The setter keeps the caller's array itself, not a copy, so later
     * edits to it show through the getter.
     */
    private String[] keyNames = new String[0];

    public String[] getKeyNames() {
        return keyNames;
    }

    public void setKeyNames(String[] keyNames) {
        this.keyNames = keyNames;
    }
}
