/*
 * Turns the inherited spinner into a date spinner. createSpinnerModel supplies a date model, and
 * createCenterComponent swaps in an editor that uses the configured pattern. The start date is
 * taken from the variable, else the initial date, else the current time.
 */
package com.install4j.runtime.beans.formcomponents;

import java.util.Date;
import java.util.Calendar;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;

/**
 * A spinner for a date.
 */
public class DateSpinnerComponent extends SpinnerComponent {

    private String dateFormatPattern = "yyyy-MM-dd";
    private Date initialValue;

    public String getDateFormatPattern() {
        return dateFormatPattern;
    }

    public void setDateFormatPattern(String dateFormatPattern) {
        this.dateFormatPattern = dateFormatPattern;
    }

    public Date getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(Date initialValue) {
        this.initialValue = initialValue;
    }

    /**
     * Starts at the date in the variable, else at the initial date, else today.
     */
    @Override
    protected SpinnerModel createSpinnerModel() {
        Object value = getVariableValue(getVariableName());
        Date date = value instanceof Date ? (Date)value : (initialValue != null ? initialValue : new Date());
        // Null start and end leave the dates unbounded, and DAY_OF_MONTH makes the next and
        // previous values one day apart.
        return new SpinnerDateModel(date, null, null, Calendar.DAY_OF_MONTH);
    }

    @Override
    public JComponent createCenterComponent() {
        // The parent must return a JSpinner here, or the cast throws ClassCastException.
        JSpinner spinner = (JSpinner)super.createCenterComponent();
        // Replaces the default editor so the text follows dateFormatPattern; the default pattern
        // shows year, month and day separated by hyphens.
        spinner.setEditor(new JSpinner.DateEditor(spinner, dateFormatPattern));
        return spinner;
    }
}
