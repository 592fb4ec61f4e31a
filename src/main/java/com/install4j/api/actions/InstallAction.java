package com.install4j.api.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;

/**
 * An action of an installer.
 */
public interface InstallAction extends Action {

    /**
     * Performs the action; false means that it failed.
     */
    boolean install(InstallerContext context) throws UserCanceledException;

    /**
     * Undoes the action when the installation is rolled back.
     */
    void rollback(InstallerContext context);
}
