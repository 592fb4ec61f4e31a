/*
 * Adds a registry root and key name to the rights settings from its file-rights superclass. It
 * keeps its own fields for these rather than sharing the fields of AbstractRegistryAction.
 */
package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.windows.RegistryRoot;
import com.install4j.runtime.beans.actions.files.AbstractAddWindowsRightsAction;

/**
 * Grants Windows access rights on a registry key.
 */
public class AddRegistryRightsAction extends AbstractAddWindowsRightsAction {

    /**
     * Defaults to HKEY_LOCAL_MACHINE.
     */
    private RegistryRoot registryRoot = RegistryRoot.HKEY_LOCAL_MACHINE;
    /**
     * An empty string until setKeyName is called.
     */
    private String keyName = "";

    public RegistryRoot getRegistryRoot() {
        return registryRoot;
    }

    public void setRegistryRoot(RegistryRoot registryRoot) {
        this.registryRoot = registryRoot;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }
}
