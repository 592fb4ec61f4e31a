package com.install4j.runtime.beans.screens.components;

/**
 * An entry of the program group. Its name is the path of the entry in the program group, with
 * folders separated by slashes.
 */
public abstract class ProgramGroupEntryConfig implements java.io.Serializable {

    private String name = "";

    /**
     * The name without the folders that lead to the entry.
     */
    public String getSimpleName() {
        return name.substring(name.lastIndexOf('/') + 1);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
