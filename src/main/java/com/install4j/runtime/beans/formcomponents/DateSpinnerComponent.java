package com.install4j.runtime.beans.formcomponents;

import java.util.Date;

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
}
