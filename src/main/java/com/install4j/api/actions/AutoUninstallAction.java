package com.install4j.api.actions;

/**
 * An action that is offered in the uninstaller as well, where it reverts what it did in the
 * installer.
 */
public interface AutoUninstallAction extends Action {
}
