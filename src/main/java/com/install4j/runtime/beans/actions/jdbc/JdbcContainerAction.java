package com.install4j.runtime.beans.actions.jdbc;

import com.install4j.api.actions.Action;
import com.install4j.api.beans.ActionList;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Opens one JDBC connection for the JDBC actions in its action list.
 */
public class JdbcContainerAction extends AbstractJdbcAction {

    private ActionList actionList = new ActionList();

    @Override
    protected boolean execute(InstallerContext context, Connection connection) throws SQLException, UserCanceledException {
        context.setVariable(CONNECTION_VARIABLE, connection);
        try {
            for (Action action : context.getActions(null)) {
                String id = context.getId(action);
                if (action instanceof AbstractJdbcAction && action != this && id != null && actionList.getId() != null && id.startsWith(actionList.getId())
                        && !((AbstractJdbcAction)action).install(context) && actionList.isBreakOnError()) {
                    return false;
                }
            }
            return true;
        } finally {
            context.setVariable(CONNECTION_VARIABLE, null);
        }
    }

    public ActionList getActionList() {
        return actionList;
    }

    public void setActionList(ActionList actionList) {
        this.actionList = actionList;
    }
}
