/*
 * Adds a custom check SQL statement and a switch, off by default, for using it. Both are stored
 * independently, so SQL text may be present while the switch is off.
 */
package com.install4j.runtime.beans.actions.jdbc;

/**
 * Checks that a JDBC connection can be made and is valid.
 */
public class CheckJdbcConnectionAction extends AbstractJdbcAction {

    private boolean useCustomCheckSql = false;
    private String customCheckSql = "";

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
