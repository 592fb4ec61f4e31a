package com.install4j.runtime.beans.actions;

import com.install4j.api.actions.AbstractUninstallAction;

/**
 * Removes the installation directory with everything that the installer put there.
 */
public class UninstallFilesAction extends AbstractUninstallAction {
}
