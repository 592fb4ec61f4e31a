package com.install4j.api.actions;

import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;

/**
 * An action of an uninstaller.
 */
public interface UninstallAction extends Action {

    /**
     * Performs the action; false means that it failed.
     */
    boolean uninstall(UninstallerContext context) throws UserCanceledException;
}
