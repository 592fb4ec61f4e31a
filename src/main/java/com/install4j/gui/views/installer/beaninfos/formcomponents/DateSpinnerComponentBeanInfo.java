/*
 * Extends the spinner metadata for a date spinner whose variable holds a java.util.Date. It adds a
 * date format pattern and an initial value. Both go into the spinner category through
 * categorySpinner, and both are created with the "dateTime" context string.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.DateSpinnerComponent;

import java.util.Date;

@InheritedBeanInfo
public class DateSpinnerComponentBeanInfo extends SpinnerComponentBeanInfo {
    private final static Class<DateSpinnerComponent> componentClass = DateSpinnerComponent.class;

    private final static String initialValueProperty = "initialValue";
    private final static String dateFormatPatternProperty = "dateFormatPattern";

    public DateSpinnerComponentBeanInfo() {
        super("Spinner of dates", "A spinner with date and time values with an optional leading label. The user input is saved to a variable.", "Sliders and spinners", null, componentClass);

        // An empty pattern is allowed: the editor shows "[Default]" for it, and the help text says
        // a locale-dependent pattern with date and time components is then used.
        addPropertyDescriptor(categorySpinner(Install4JPropertyDescriptor.create(dateFormatPatternProperty, getBeanClass(),
                "Date format pattern", "A pattern to format dates for display and input as described in the javadoc of <tt>java.text.SimpleDateFormat</tt>. " +
                "An example is <tt>yyyy.MM.dd 'at' HH:mm:ss z</tt>." +
                " If empty, a locale-dependent default pattern with date and time components will be used.", "dateTime")).setEmptyMessage("[Default]"));

        addPropertyDescriptor(categorySpinner(Install4JPropertyDescriptor.create(initialValueProperty, getBeanClass(), "Initial value",
                "The initial value of the spinner.", "dateTime")));
    }

    /**
     * Date is the value class reported for the bound variable, matching the date and time values
     * the spinner holds.
     */
    @Override
    protected Class getVariableValueClass() {
        return Date.class;
    }
}
