/*
 * Supplies a date format to the inherited formatted text field and seeds the field with an initial
 * date. createFormat picks a date, time or date-and-time format for the default locale from
 * dateType and the two DateFormat style constants. createCenterComponent then sets the initial
 * date only when the variable is unset.
 */
package com.install4j.runtime.beans.formcomponents;

import java.text.DateFormat;
import java.util.Date;
import java.text.Format;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

/**
 * A text field for a date in a date format of the locale.
 */
public class DateTextfieldComponent extends FormattedTextfieldComponent {

    private DateType dateType = DateType.DATE;
    /**
     * A DateFormat style constant such as SHORT, MEDIUM, LONG or FULL, used only when dateType
     * includes the date.
     */
    private int dateStyle = DateFormat.SHORT;
    /**
     * The time style, used only for TIME and DATE_TIME.
     */
    private int timeStyle = DateFormat.SHORT;
    private Date initialValue;

    /**
     * The parts of a date that the user edits.
     */
    public enum DateType {
        DATE("Date"),
        TIME("Time"),
        DATE_TIME("Date and time");

        private final String description;

        DateType(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    public DateType getDateType() {
        return dateType;
    }

    public void setDateType(DateType dateType) {
        this.dateType = dateType;
    }

    public int getDateStyle() {
        return dateStyle;
    }

    public void setDateStyle(int dateStyle) {
        this.dateStyle = dateStyle;
    }

    public int getTimeStyle() {
        return timeStyle;
    }

    public void setTimeStyle(int timeStyle) {
        this.timeStyle = timeStyle;
    }

    public Date getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(Date initialValue) {
        this.initialValue = initialValue;
    }

    @Override
    protected Format createFormat() {
        switch (dateType) {
            case TIME:
                return DateFormat.getTimeInstance(timeStyle);
            case DATE_TIME:
                return DateFormat.getDateTimeInstance(dateStyle, timeStyle);
            // DATE takes this default branch, so only the date style applies to it.
            default:
                return DateFormat.getDateInstance(dateStyle);
        }
    }

    /**
     * The initial date is shown while the variable is not set.
     */
    @Override
    public JComponent createCenterComponent() {
        JFormattedTextField textField = (JFormattedTextField)super.createCenterComponent();
        // A set variable takes precedence; the initial date only fills the field while the
        // variable is null.
        if (initialValue != null && getVariableValue(getVariableName()) == null) {
            textField.setValue(initialValue);
        }
        return textField;
    }
}
