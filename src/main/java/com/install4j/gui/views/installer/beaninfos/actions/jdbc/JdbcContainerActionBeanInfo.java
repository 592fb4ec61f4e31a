/*
 * Describes the container action, which shares one JDBC connection among a list of JDBC actions,
 * for the installer editor. It inherits the full connection block and adds an action list keyed
 * jdbcContainer. The base class uses that key to hide nested actions' connection properties and to
 * skip their driver and URL checks.
 */
package com.install4j.gui.views.installer.beaninfos.actions.jdbc;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.ActionListPropertyDescriptor;
import com.install4j.runtime.beans.actions.jdbc.CheckJdbcConnectionAction;
import com.install4j.runtime.beans.actions.jdbc.ExecuteSqlScriptAction;
import com.install4j.runtime.beans.actions.jdbc.JdbcContainerAction;
import com.install4j.runtime.beans.actions.jdbc.SqlQueryAction;

public class JdbcContainerActionBeanInfo extends AbstractJdbcActionBeanInfo {
    /**
     * Referenced by AbstractJdbcActionBeanInfo for both hiding and validation, so renaming this
     * value changes behaviour for every nested JDBC action.
     */
    public static final String ACTION_KEY_JDBC = "jdbcContainer";
    private static final String PROPERTY_ACTION_LIST = "actionList";

    public JdbcContainerActionBeanInfo() {
        super("JDBC container action", "This action allows you to configure connection properties just once and then " +
                "execute a list of JDBC actions with the same connection.", JdbcContainerAction.class);
        // Only the three listed action classes are accepted in the list. The container class is
        // not one of them, so containers cannot be nested through this property. Per-action
        // elevation is not configurable for the entries.
        addPropertyDescriptor(ActionListPropertyDescriptor.create(PROPERTY_ACTION_LIST, getBeanClass(), "JDBC actions",
                "The JDBC actions that should be executed run with the same connection.").setActionKeys(new String[]{ACTION_KEY_JDBC})
                .setConfigurableElevationType(false).setAllowedActionClasses(new Class[]{CheckJdbcConnectionAction.class,
                        ExecuteSqlScriptAction.class, SqlQueryAction.class}));
        setDefaultActionElevationType(ActionElevationType.NONE, true);
    }
}
