/*
 * Describes the "Execute SQL query" action to the installer's bean framework. The constructor
 * registers four property descriptors: the query text, the first-row switch, the zero-row failure
 * switch and the result variable name. Each of them goes through applySqlExecutionCategory, and
 * the categoryMain override sends descriptors handled by the superclass to the same category.
 * validateAction first runs the inherited JDBC checks and then requires a query and a variable
 * name. The two label constants are also spliced into help texts, so those texts quote the labels
 * the editor actually shows.
 */
package com.install4j.gui.views.installer.beaninfos.actions.jdbc;

import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.jdbc.SqlQueryAction;

import java.util.List;

@InheritedBeanInfo
public class SqlQueryActionBeanInfo extends AbstractJdbcActionBeanInfo {

    /**
     * Names of the SqlQueryAction bean properties that the descriptors below describe; SQL_QUERY
     * and VARIABLE_NAME are also the keys that validateAction checks.
     */
    private static final String SQL_QUERY = "sqlQuery";
    private static final String FIRST_ONLY = "firstOnly";
    private static final String FAIL_IF_NOT_FOUND = "failIfNotFound";

    private static final String VARIABLE_NAME = "variableName";


    /**
     * Kept as constants because the help texts of the query, first-row and variable-name
     * properties quote them, so changing a label here keeps those cross-references in step.
     */
    private static final String SQL_QUERY_LABEL = "SQL query";
    private static final String FIRST_ONLY_LABEL = "Take first row only";


    public SqlQueryActionBeanInfo() {
        super("Execute SQL query",
                "Execute a single SQL query and store the result in an installer variable. If only the " +
                        "first row is taken, the row " +
                        " value is stored directly, otherwise the variable will contain an " +
                        "instance of <tt>java.util.List</tt> with the row values. If the query is for a single column, " +
                        "the row value is the Java object representation of the return type, e.g. <tt>java.lang.String" +
                        "</tt> for <tt>VARCHAR</tt> or <tt>java.lang.Long</tt> for <tt>INT</tt>.",
                SqlQueryAction.class);

        // Worked case from the help text: "select count(*) from customers" gives one row with one
        // column. With the first-row switch off, the variable receives a one-element List<Object>.
        // With it on, the variable receives the count itself.
        addPropertyDescriptor(applySqlExecutionCategory(Install4JPropertyDescriptor.create(SQL_QUERY, getBeanClass(), SQL_QUERY_LABEL,
                "The SQL query. For example, <tt>select count(*) from customers</tt> will return " +
                        "a single row with a single column. To get the integer result directly in the installer variable, you also have to select the " +
                        "\"" + FIRST_ONLY_LABEL + "\" property, otherwise a <tt>List&lt;Object&gt;</tt> with one element will be stored " +
                        "in the variable." +
                        "<p>For queries that return multiple rows, like <tt>select first_name, last_name from customer</tt>, each row is stored as " +
                        "an instance of <tt>List&lt;Object&gt;</tt>. If \"" + FIRST_ONLY_LABEL + "\" is selected, the variable will contain " +
                        "that list, otherwise it will contain an instance of <tt>List&lt;List&lt;Object&gt;&gt;</tt> with the entire table " +
                        "of the result set.</p>",
                "multiline")));

        // For a two-column query, selecting this stores the first row as a List<Object>, and
        // leaving it unselected stores a List<List<Object>> of all rows. With it selected and zero
        // rows returned, the variable is set to null.
        addPropertyDescriptor(applySqlExecutionCategory(Install4JPropertyDescriptor.create(FIRST_ONLY, getBeanClass(), FIRST_ONLY_LABEL,
                "If selected, the result will at most consist of a single row. If the result has only " +
                        "one column, the cell value will be stored directly in the installer variable, otherwise a " +
                        "<tt>List&lt;Object&gt;</tt> with all column values will be stored. Also, if no row is returned, the " +
                        "installer variable will be set to <tt>null</tt>." +
                        "<p>If not selected, the result will be a  <tt>List&lt;Object&gt;</tt> for a " +
                        "single column and a <tt>List&lt;List&lt;Object&gt;&gt;</tt> for multiple columns.</p>")));

        // This label is given inline because no help text quotes it. Per its help, a zero-row
        // result then fails the action and leaves the variable untouched, instead of storing null
        // or an empty list.
        addPropertyDescriptor(applySqlExecutionCategory(Install4JPropertyDescriptor.create(FAIL_IF_NOT_FOUND, getBeanClass(), "Fail if zero rows returned",
                "If selected, and zero rows are returned, the action will fail, and the installer variable will not be changed.")));
        addPropertyDescriptor(applySqlExecutionCategory(Install4JPropertyDescriptor.create(VARIABLE_NAME, getBeanClass(), "Variable name for result",
                "The name of the variable that will be set with the result of the query as explained in the " +
                        "descriptions of the \"" + SQL_QUERY_LABEL + "\" and the \"" + FIRST_ONLY_LABEL + "\" properties. " +
                        "Enter the variable without the installer prefix and the dollar sign, or leave empty if the error message should not be saved.",
                "variableName")));
        // Inherited helper that adds one more descriptor, called after the SQL properties in
        // registration order.
        addErrorMessagesVariableNameProperty();
    }

    /**
     * Sets the category on the given descriptor and returns that same object, so it can wrap
     * create(...) inline inside addPropertyDescriptor. Every descriptor created in this
     * constructor passes through it.
     */
    private Install4JPropertyDescriptor applySqlExecutionCategory(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("SQL execution");
        return propertyDescriptor;
    }

    /**
     * Overrides the inherited categoryMain hook so that any descriptor passed to it gets the "SQL
     * execution" category instead of whatever the base implementation would apply.
     */
    @Override
    protected Install4JPropertyDescriptor categoryMain(Install4JPropertyDescriptor propertyDescriptor) {
        return applySqlExecutionCategory(propertyDescriptor);
    }

    /**
     * Runs the inherited JDBC checks first and then requires both the query text and the result
     * variable name. The warnings list is only handed on to the superclass and is not added to
     * here.
     */
    @Override
    public void validateAction(Action action, List<String> warnings) throws BeanValidationException {
        super.validateAction(action, warnings);

        checkNotEmpty(SQL_QUERY, action);
        checkNotEmpty(VARIABLE_NAME, action);
    }

}
