/*
 * Gives the registry actions a shared root and key name, kept as plain properties that subclasses
 * inherit.
 */
package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.windows.RegistryRoot;

/**
 * Base class of the actions on the Windows registry, which they reach through reg.exe.
 */
public abstract class AbstractRegistryAction extends AbstractInstallOrUninstallAction {

    /**
     * HKEY_CURRENT_USER by default, unlike AddRegistryRightsAction, which keeps its own root that
     * defaults to HKEY_LOCAL_MACHINE.
     */
    private RegistryRoot registryRoot = RegistryRoot.HKEY_CURRENT_USER;
    /**
     * Empty until setKeyName is called.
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
