/*
 * Reuses the copy descriptor's full property set, validation and archive initialization through
 * its protected constructor, changing only the action class, help texts and operation wording.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.files.MoveFileAction;

@InheritedBeanInfo
public class MoveFileActionBeanInfo extends CopyFileActionBeanInfo {
    public MoveFileActionBeanInfo() {
        super("Move files and directories", "Moves files and directories. The newly created files are subject to removal by the 'Uninstall files' action.", MoveFileAction.class);
    }

    @Override
    protected String getFilesOperationClause() {
        return "to be moved";
    }
}
