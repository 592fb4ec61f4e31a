package com.install4j.runtime.beans.actions.jdbc;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Base class of the actions that work on a JDBC connection. Inside a JDBC container action, the
 * connection of the container is used.
 */
public abstract class AbstractJdbcAction extends AbstractInstallAction {

    private String jdbcUrl = "";
    private String user = "";
    private String password = "";
    private Map<String, String> jdbcProperties = new LinkedHashMap<>();
    private boolean logWarnings = true;
    private String driverClassName = "";
    private String errorMessagesVariableName = "";

    /**
     * The name of the installer variable under which a JDBC container action keeps its connection
     * while its actions run.
     */
    public static final String CONNECTION_VARIABLE = "sys.jdbcConnection";

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        Connection shared = (Connection)context.getVariable(CONNECTION_VARIABLE);
        try {
            if (shared != null) {
                return execute(context, shared);
            }
            try (Connection connection = openConnection()) {
                return execute(context, connection);
            }
        } catch (SQLException | ClassNotFoundException e) {
            if (errorMessagesVariableName != null && !errorMessagesVariableName.isEmpty()) {
                context.setVariable(errorMessagesVariableName, e.getMessage());
            }
            return false;
        }
    }

    protected Connection openConnection() throws SQLException, ClassNotFoundException {
        if (driverClassName != null && !driverClassName.isEmpty()) {
            Class.forName(driverClassName);
        }
        Properties properties = new Properties();
        properties.putAll(jdbcProperties);
        if (user != null && !user.isEmpty()) {
            properties.setProperty("user", user);
            properties.setProperty("password", password == null ? "" : password);
        }
        return DriverManager.getConnection(jdbcUrl, properties);
    }

    /**
     * Performs the action with the connection; false means that it failed.
     */
    protected abstract boolean execute(InstallerContext context, Connection connection) throws SQLException, UserCanceledException;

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
