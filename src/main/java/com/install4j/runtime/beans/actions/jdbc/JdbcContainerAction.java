package com.install4j.runtime.beans.actions.jdbc;

import com.install4j.api.beans.ActionList;

/**
 * Opens one JDBC connection for the JDBC actions in its action list.
 */
public class JdbcContainerAction extends AbstractJdbcAction {

    private ActionList actionList = new ActionList();

    public ActionList getActionList() {
        return actionList;
    }

    public void setActionList(ActionList actionList) {
        this.actionList = actionList;
    }
}
