package com.install4j.api.actions;

/**
 * Base class of installer actions.
 */
public abstract class AbstractInstallAction implements InstallAction {
}
