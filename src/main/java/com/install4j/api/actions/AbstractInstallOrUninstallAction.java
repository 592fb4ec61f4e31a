package com.install4j.api.actions;

/**
 * Base class of actions that can be used in installers and in uninstallers.
 */
public abstract class AbstractInstallOrUninstallAction implements InstallAction, UninstallAction {
}
