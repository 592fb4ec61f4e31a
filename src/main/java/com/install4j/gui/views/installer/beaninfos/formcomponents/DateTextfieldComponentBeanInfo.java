/*
 * Builds editor metadata for a formatted text field that yields a java.util.Date. The constructor
 * adds four format-category properties: date type, date style, time style and initial date. Both
 * style properties carry the "defaultEnumContext" context. An EnumerationMapper registered under
 * that same context maps the labels Short, Medium, Long and Full to the int constants of
 * java.text.DateFormat. hasInitialText returns false, and the variable value class is Date.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.EnumerationMapper;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.DateTextfieldComponent;

import java.text.DateFormat;
import java.util.Date;

@InheritedBeanInfo
public class DateTextfieldComponentBeanInfo extends FormattedTextfieldComponentBeanInfo {
    /**
     * Passed to the formatted text field base as the runtime component class.
     */
    private static final Class<DateTextfieldComponent> componentClass2 = DateTextfieldComponent.class;
    private final static String dateTypeProperty = "dateType";
    private final static String dateStyleProperty = "dateStyle";
    private final static String timeStyleProperty = "timeStyle";
    private static final String initialValueProperty = "initialValue";

    public DateTextfieldComponentBeanInfo() {
        super("Text field with date format", "A text field with an optional leading label and a date format. " +
                "The user input (a <tt>java.util.Date</tt>) is saved to a variable.",
                null, componentClass2);

        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(dateTypeProperty, getBeanClass(), "Date format",
                "The date format specifies the components of the date that should be editable, i.e. date, time or date and time.")));
        // This context string matches the one returned by getContext of the mapper below, which
        // links this int property to the Short to Full labels.
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(dateStyleProperty, getBeanClass(), "Date display style",
                "The date display style specifies the verbosity of the date component.", "defaultEnumContext")));
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(timeStyleProperty, getBeanClass(), "Time display style",
                "The time display style specifies the verbosity of the time component.", "defaultEnumContext")));
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(initialValueProperty, getBeanClass(),
                "Initial value", "The initial date in the text field.", "dateTime")));

        // The mapper is keyed on int.class and the context string; for example, the label "Long"
        // maps to DateFormat.LONG and "Full" maps to DateFormat.FULL.
        CommonProperties.addEnumerationMapper(new EnumerationMapper() {
            @Override
            public Class getEnumerationClass() {
                return int.class;
            }

            @Override
            public EnumerationMapEntry[] getEnumerationMapEntries() {
                // A new array of the four entries is built on every call.
                return new EnumerationMapEntry[]{
                        new EnumerationMapEntry("Short", DateFormat.SHORT), new EnumerationMapEntry("Medium", DateFormat.MEDIUM),
                        new EnumerationMapEntry("Long", DateFormat.LONG), new EnumerationMapEntry("Full", DateFormat.FULL)
                };
            }

            @Override
            public String getContext() {
                return "defaultEnumContext";
            }
        }, this);
    }

    /**
     * Returns false: this component has no initial text setting, and the initialValue property
     * added above holds the starting date instead.
     */
    @Override
    protected boolean hasInitialText() {
        return false;
    }

    @Override
    protected Class getVariableValueClass() {
        // Date matches the value that the help text says is saved to the variable.
        return Date.class;
    }
}
