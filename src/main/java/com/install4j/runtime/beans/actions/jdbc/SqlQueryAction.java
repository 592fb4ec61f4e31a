package com.install4j.runtime.beans.actions.jdbc;

/**
 * Runs an SQL query and saves the result in an installer variable: the value of the first column of
 * the first row, or a list of all rows as arrays of column values.
 */
public class SqlQueryAction extends AbstractJdbcAction {

    private String sqlQuery = "";
    private boolean firstOnly = true;
    private boolean failIfNotFound = false;
    private String variableName = "";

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
