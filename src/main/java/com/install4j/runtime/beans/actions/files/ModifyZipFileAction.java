package com.install4j.runtime.beans.actions.files;

import com.install4j.api.beans.ActionList;

/**
 * Extracts a ZIP file to a temporary directory, runs the actions of its action list there and packs
 * the result into the ZIP file again.
 */
public class ModifyZipFileAction extends AbstractZipFileAction {

    private ActionList actionList = new ActionList();
    private ZipMethod newFileMethod = ZipMethod.DEFLATED;

    public ActionList getActionList() {
        return actionList;
    }

    public void setActionList(ActionList actionList) {
        this.actionList = actionList;
    }

    public ZipMethod getNewFileMethod() {
        return newFileMethod;
    }

    public void setNewFileMethod(ZipMethod newFileMethod) {
        this.newFileMethod = newFileMethod;
    }
}
