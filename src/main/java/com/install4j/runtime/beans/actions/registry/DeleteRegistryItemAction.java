/*
 * Adds a value name and an only-if-empty flag to the root and key inherited from
 * AbstractRegistryAction.
 */
package com.install4j.runtime.beans.actions.registry;

/**
 * Deletes a key or a value from the Windows registry.
 */
public class DeleteRegistryItemAction extends AbstractRegistryAction {

    private String valueName = "";
    /**
     * Off by default, and the setter accepts any boolean without checks.
     */
    private boolean onlyIfEmpty = false;

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public boolean isOnlyIfEmpty() {
        return onlyIfEmpty;
    }

    public void setOnlyIfEmpty(boolean onlyIfEmpty) {
        this.onlyIfEmpty = onlyIfEmpty;
    }
}
