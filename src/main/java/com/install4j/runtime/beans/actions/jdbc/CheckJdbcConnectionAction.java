package com.install4j.runtime.beans.actions.jdbc;

import com.install4j.api.context.InstallerContext;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Checks that a JDBC connection can be made and is valid.
 */
public class CheckJdbcConnectionAction extends AbstractJdbcAction {

    private boolean useCustomCheckSql = false;
    private String customCheckSql = "";

    @Override
    protected boolean execute(InstallerContext context, Connection connection) throws SQLException {
        if (useCustomCheckSql) {
            try (Statement statement = connection.createStatement()) {
                statement.execute(customCheckSql);
            }
            return true;
        }
        return connection.isValid(10);
    }

    public boolean isUseCustomCheckSql() {
        return useCustomCheckSql;
    }

    public void setUseCustomCheckSql(boolean useCustomCheckSql) {
        this.useCustomCheckSql = useCustomCheckSql;
    }

    public String getCustomCheckSql() {
        return customCheckSql;
    }

    public void setCustomCheckSql(String customCheckSql) {
        this.customCheckSql = customCheckSql;
    }
}
