package com.install4j.api.actions;

/**
 * An action of an uninstaller.
 */
public interface UninstallAction extends Action {
}
