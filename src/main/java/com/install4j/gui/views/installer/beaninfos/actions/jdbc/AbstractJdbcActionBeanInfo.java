/*
 * Shared base for the editor descriptions of the JDBC actions. The constructor registers the
 * connection properties: driver class, URL, user, password, extra properties and warning logging.
 * All of them go in the Connection category and are hidden under the JDBC container's action key.
 * Subclasses call addErrorMessagesVariableNameProperty to add the error-variable property, and
 * they can override categoryMain to choose its category. validateAction requires a driver class
 * and URL only when the action is outside a container list.
 */
package com.install4j.gui.views.installer.beaninfos.actions.jdbc;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionValidator;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.converters.MapConverter;
import com.install4j.gui.views.installer.beaninfos.customizers.PropertyDefinitionsEditor;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.jdbc.AbstractJdbcAction;

import java.util.List;

/**
 * Subclasses pass their own action class, which must extend AbstractJdbcAction, and add their own
 * properties after this constructor has registered the connection block.
 */
public abstract class AbstractJdbcActionBeanInfo extends SystemActionBeanInfo implements ActionValidator {
    private static final String PROPERTY_JDBC_URL = "jdbcUrl";
    private static final String PROPERTY_USER = "user";
    private static final String PROPERTY_PASSWORD = "password";
    private static final String PROPERTY_JDBC_PROPERTIES = "jdbcProperties";
    private static final String PROPERTY_LOG_WARNINGS = "logWarnings";
    /**
     * Holds the same string as PROPERTY_JDBC_PROPERTIES. Here it is used as the extra argument to
     * create for the additional-properties descriptor, not as a second property name.
     */
    private static final String PROPERTY_JDBC_PROPERTY_LIST = "jdbcProperties";
    private static final String PROPERTY_DRIVER_CLASS_NAME = "driverClassName";
    private static final String PROPERTY_ERROR_MESSAGES_VARIABLE_NAME = "errorMessagesVariableName";


    protected AbstractJdbcActionBeanInfo(String displayName, @Localized String description, Class<? extends AbstractJdbcAction> actionClass) {
        super(displayName, description, "JDBC", true, false, null, actionClass);
        addPropertyDescriptor(configureConnectionProperty(Install4JPropertyDescriptor.create(PROPERTY_DRIVER_CLASS_NAME, getBeanClass(),
                "JDBC Driver class name", "The class name of the JDBC driver. The JDBC driver JAR file must be added to the \"Installer-&gt;Custom code &amp; Resources\" step.")));
        addPropertyDescriptor(configureConnectionProperty(Install4JPropertyDescriptor.create(PROPERTY_JDBC_URL, getBeanClass(),
                "JDBC URL", "The JDBC URL that will be used to connect to the database. For example, to connect to a MySQL database named \"test\" and installed locally, the connection string is <tt>jdbc:mysql://localhost/test</tt>.")));
        addPropertyDescriptor(configureConnectionProperty(Install4JPropertyDescriptor.create(PROPERTY_USER, getBeanClass(),
                "User", "The user name for connecting to the database. Can be empty if no user name is required.")));
        addPropertyDescriptor(configureConnectionProperty(Install4JPropertyDescriptor.create(PROPERTY_PASSWORD, getBeanClass(),
                "Password", "The password for connecting to the database. Can be empty if no password is required.")));
        addPropertyDescriptor(configureConnectionProperty(Install4JPropertyDescriptor.create(PROPERTY_JDBC_PROPERTIES, getBeanClass(),
                "Additional JDBC properties", "Additional properties for configuring the JDBC driver." + CommonProperties.arrayVariableHelp("property definitions"), PROPERTY_JDBC_PROPERTY_LIST)));
        addPropertyDescriptor(configureConnectionProperty(Install4JPropertyDescriptor.create(PROPERTY_LOG_WARNINGS, getBeanClass(),
                "Log warnings", "If selected, warnings from the database are logged.")));
        // A MapConverter with PropertyDefinitionsEditor is registered for the jdbcProperties
        // property, so that property is edited as a set of property definitions rather than as
        // plain text.
        CommonProperties.addPropertyConverter(new MapConverter(PROPERTY_JDBC_PROPERTIES, PropertyDefinitionsEditor.class), this);
    }

    /**
     * Must be called from a subclass constructor after super has run. The category is chosen
     * through the overridable categoryMain: for the check-connection action it ends up in
     * Connection, for the SQL script action in Script Execution. Either way the container key is
     * hidden.
     */
    protected void addErrorMessagesVariableNameProperty() {
        addPropertyDescriptor(hideJdbcContainerKey(categoryMain(Install4JPropertyDescriptor.create(PROPERTY_ERROR_MESSAGES_VARIABLE_NAME,
                getBeanClass(), "Variable name for error messages", "The name of the variable that will be set " +
                        "with the error messages that were logged during the execution of the action. There may be multiple error " +
                        "messages in the order of occurrence, each error message starts on a new line. If no error occurred, " +
                        "the variable will be set to the empty string.<p>Enter the variable without the installer prefix and the dollar sign.</p>", "variableName"))));
    }

    /**
     * Default placement for subclass-specific main properties is the Connection category plus the
     * container hiding; overriding this method changes only that placement, not the connection
     * properties themselves.
     */
    protected Install4JPropertyDescriptor categoryMain(Install4JPropertyDescriptor pd) {
        return configureConnectionProperty(pd);
    }

    /**
     * Used directly by the constructor and not through categoryMain, so a subclass override of
     * categoryMain never moves the connection properties out of Connection.
     */
    private Install4JPropertyDescriptor configureConnectionProperty(Install4JPropertyDescriptor pd) {
        pd.setPropertyCategory("Connection");
        return hideJdbcContainerKey(pd);
    }

    /**
     * Marks the descriptor as hidden in action lists that carry the jdbcContainer key, which the
     * container action sets on its own list, so nested actions do not show their own connection
     * settings.
     */
    private Install4JPropertyDescriptor hideJdbcContainerKey(Install4JPropertyDescriptor pd) {
        return pd.setActionListHiddenKeys(new String[]{JdbcContainerActionBeanInfo.ACTION_KEY_JDBC});
    }

    @Override
    public void validateAction(Action action, List<String> actionKeys) throws BeanValidationException {
        // When the action sits inside a list keyed jdbcContainer, driver class and URL are not
        // required here, because the container holds the shared connection. Example: a script
        // action at top level is checked, and the same action inside the container's list is not.
        if (!actionKeys.contains(JdbcContainerActionBeanInfo.ACTION_KEY_JDBC)) {
            checkNotEmpty(PROPERTY_DRIVER_CLASS_NAME, action);
            checkNotEmpty(PROPERTY_JDBC_URL, action);
        }
    }
}
