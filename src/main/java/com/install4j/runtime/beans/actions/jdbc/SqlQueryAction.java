package com.install4j.runtime.beans.actions.jdbc;

import com.install4j.api.context.InstallerContext;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs an SQL query and saves the result in an installer variable: the value of the first column of
 * the first row, or a list of all rows as arrays of column values.
 */
public class SqlQueryAction extends AbstractJdbcAction {

    private String sqlQuery = "";
    private boolean firstOnly = true;
    private boolean failIfNotFound = false;
    private String variableName = "";

    @Override
    protected boolean execute(InstallerContext context, Connection connection) throws SQLException {
        try (Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery(sqlQuery)) {
            int columnCount = resultSet.getMetaData().getColumnCount();
            List<Object[]> rows = new ArrayList<>();
            while (resultSet.next()) {
                Object[] row = new Object[columnCount];
                for (int i = 0; i < columnCount; i++) {
                    row[i] = resultSet.getObject(i + 1);
                }
                rows.add(row);
                if (firstOnly) {
                    break;
                }
            }
            if (rows.isEmpty()) {
                context.setVariable(variableName, null);
                return !failIfNotFound;
            }
            context.setVariable(variableName, firstOnly ? rows.get(0)[0] : rows);
            return true;
        }
    }

    public String getSqlQuery() {
        return sqlQuery;
    }

    public void setSqlQuery(String sqlQuery) {
        this.sqlQuery = sqlQuery;
    }

    public boolean isFirstOnly() {
        return firstOnly;
    }

    public void setFirstOnly(boolean firstOnly) {
        this.firstOnly = firstOnly;
    }

    public boolean isFailIfNotFound() {
        return failIfNotFound;
    }

    public void setFailIfNotFound(boolean failIfNotFound) {
        this.failIfNotFound = failIfNotFound;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
