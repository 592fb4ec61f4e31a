package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;

/**
 * Base class of the actions that work on the Java preference store.
 */
public abstract class PreferencesAction extends AbstractInstallOrUninstallAction {

    private String packageName = "";

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    /**
     * The node path of the package name: "." becomes "/" and "_" becomes "-".
     */
    protected String getNodePath() {
        return "/" + packageName.replace('.', '/').replace('_', '-');
    }

    protected abstract boolean execute(Context context) throws UserCanceledException;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
