package com.install4j.api.actions;

/**
 * An action of an installer.
 */
public interface InstallAction extends Action {
}
