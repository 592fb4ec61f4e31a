package com.install4j.api.actions;

import com.install4j.api.context.InstallerContext;

/**
 * Base class of installer actions. An action that leaves nothing to undo keeps the rollback that
 * does nothing.
 */
public abstract class AbstractInstallAction implements InstallAction {

    @Override
    public void rollback(InstallerContext context) {
    }
}
