/*
 * Reuses the copy action's bean info for MoveFileAction and passes only move-specific texts, so
 * every property and check it has comes from CopyFileActionBeanInfo or above.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.runtime.beans.actions.files.MoveFileAction;

public class MoveFileActionBeanInfo extends CopyFileActionBeanInfo {

    public MoveFileActionBeanInfo() {
        super("Move a file or directory",
              "Moves a file or directory. The newly created files are subject to removal by the 'Uninstall files' action.",
              "File operations", true, false, null, MoveFileAction.class,
              "The file or directory to be moved.");
    }
}
