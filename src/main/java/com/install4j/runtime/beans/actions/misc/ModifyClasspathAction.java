/*
 * Adds class path entries and a ModifyStringType to the inherited launcher settings; by default
 * the entry list is empty and the type is APPEND.
 */
package com.install4j.runtime.beans.actions.misc;

/**
 * Changes the class path of a launcher through its .vmoptions file.
 */
public class ModifyClasspathAction extends AbstractModifyVmOptionsAction {

    private String[] entries = new String[0];
    private ModifyStringType type = ModifyStringType.APPEND;

    public String[] getEntries() {
        return entries;
    }

    public void setEntries(String[] entries) {
        this.entries = entries;
    }

    public ModifyStringType getType() {
        return type;
    }

    public void setType(ModifyStringType type) {
        this.type = type;
    }
}
