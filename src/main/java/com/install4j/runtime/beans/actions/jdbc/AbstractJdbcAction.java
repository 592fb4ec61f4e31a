/*
 * Holds what the JDBC actions need to connect: URL, user, password, extra connection properties
 * and driver class. It also holds whether warnings are logged and the name of a variable for error
 * messages. No connection is made here; the accessors only store and return values.
 */
package com.install4j.runtime.beans.actions.jdbc;

import com.install4j.api.actions.AbstractInstallAction;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base class of the actions that work on a JDBC connection. Inside a JDBC container action, the
 * connection of the container is used.
 */
public abstract class AbstractJdbcAction extends AbstractInstallAction {

    private String jdbcUrl = "";
    private String user = "";
    /**
     * The password is kept as a plain String field, empty by default.
     */
    private String password = "";
    /**
     * LinkedHashMap keeps the properties in insertion order. The getter returns the live map, so
     * callers can add entries to it directly.
     */
    private Map<String, String> jdbcProperties = new LinkedHashMap<>();
    private boolean logWarnings = true;
    private String driverClassName = "";
    private String errorMessagesVariableName = "";

    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public void setJdbcUrl(String jdbcUrl) {
        this.jdbcUrl = jdbcUrl;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Map<String, String> getJdbcProperties() {
        return jdbcProperties;
    }

    public void setJdbcProperties(Map<String, String> jdbcProperties) {
        this.jdbcProperties = jdbcProperties;
    }

    public boolean isLogWarnings() {
        return logWarnings;
    }

    public void setLogWarnings(boolean logWarnings) {
        this.logWarnings = logWarnings;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public void setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }

    public String getErrorMessagesVariableName() {
        return errorMessagesVariableName;
    }

    public void setErrorMessagesVariableName(String errorMessagesVariableName) {
        this.errorMessagesVariableName = errorMessagesVariableName;
    }
}
