package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Base class of the actions that work on the Java preference store.
 */
public abstract class PreferencesAction extends AbstractInstallOrUninstallAction {

    private String packageName = "";

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
