/*
 * Adds a value name, a string value and a create-key flag to the inherited root and key, all kept
 * as plain properties.
 */
package com.install4j.runtime.beans.actions.registry;

/**
 * Sets a string value in the Windows registry.
 */
public class SetRegistryValueAction extends AbstractRegistryAction {

    private String valueName = "";
    private String value = "";
    /**
     * On by default, unlike the boolean flags of the other registry actions shown, which start
     * false.
     */
    private boolean createKey = true;

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isCreateKey() {
        return createKey;
    }

    public void setCreateKey(boolean createKey) {
        this.createKey = createKey;
    }
}
