/*
 * Describes the action that tests a JDBC connection, for the installer editor. On top of the
 * inherited connection block, it adds a flag for a custom check query, the query itself as a child
 * of that flag, and the error-messages variable. Validation adds the base checks and then requires
 * the query text only when the flag is set.
 */
package com.install4j.gui.views.installer.beaninfos.actions.jdbc;

import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.FailureStrategy;
import com.install4j.runtime.beans.actions.jdbc.CheckJdbcConnectionAction;

import java.util.List;

@InheritedBeanInfo
public class CheckJdbcConnectionActionBeanInfo extends AbstractJdbcActionBeanInfo {
    private static final String PROPERTY_USE_CUSTOM_CHECK_SQL = "useCustomCheckSql";
    private static final String PROPERTY_CUSTOM_CHECK_SQL = "customCheckSql";

    public CheckJdbcConnectionActionBeanInfo() {
        super("Check JDBC connection",
                "Check if a connection can be made to the configured JDBC database. " +
                        "If no connection can be made, the action will fail. If the action is attached to a form " +
                        "screen that queries a database location, set its \"Error message\" property to an " +
                        "appropriate error message and the \"Failure strategy\" property to \"" + FailureStrategy.RETURN_TO_SCREEN + "\".",
                CheckJdbcConnectionAction.class);
        // When this flag is off, the action's default query is used, so customCheckSql may stay
        // empty without failing validation.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_USE_CUSTOM_CHECK_SQL, getBeanClass(),
                "Use a custom SQL query", "By default, the action executes \"select 1 from dual\" for Oracle databases and \"select 1\" " +
                        "for other database. If you would like to use another statement, select this property."));
        // withParentProperty makes the query descriptor a child of the useCustomCheckSql flag,
        // which ties it to that boolean in the editor.
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_USE_CUSTOM_CHECK_SQL,
                Install4JPropertyDescriptor.create(PROPERTY_CUSTOM_CHECK_SQL, getBeanClass(),
                        "Custom SQL query", "An SQL query that returns at least one row. If the statement fails or of it returns zero rows, " +
                                "the action will fail.")));
        // Since categoryMain is not overridden, the error-variable property goes into the
        // Connection category.
        addErrorMessagesVariableNameProperty();
    }

    /**
     * The cast relies on this bean info only being used with CheckJdbcConnectionAction instances;
     * any other Action type would raise ClassCastException.
     */
    @Override
    public void validateAction(Action action, List<String> actionKeys) throws BeanValidationException {
        super.validateAction(action, actionKeys);
        // Example: flag on with an empty query runs the check on customCheckSql; flag off skips it
        // entirely, whatever the query holds.
        if (((CheckJdbcConnectionAction) action).isUseCustomCheckSql()) {
            checkNotEmpty(PROPERTY_CUSTOM_CHECK_SQL, action);
        }
    }
}
