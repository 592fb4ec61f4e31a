package com.install4j.api.actions;

import com.install4j.api.context.InstallerContext;

/**
 * Base class of actions that can be used in installers and in uninstallers. An action that
 * leaves nothing to undo keeps the rollback that does nothing.
 */
public abstract class AbstractInstallOrUninstallAction implements InstallAction, UninstallAction {

    @Override
    public void rollback(InstallerContext context) {
    }
}
