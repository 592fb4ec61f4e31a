package com.install4j.api.actions;

/**
 * Base class of uninstaller actions.
 */
public abstract class AbstractUninstallAction implements UninstallAction {
}
