/*
 * Gives FormattedTextfieldComponent an integer NumberFormat built from the digit limits and the
 * grouping flag. A new format is created on each call.
 */
package com.install4j.runtime.beans.formcomponents;

import java.text.Format;
import java.text.NumberFormat;

/**
 * A text field for an integer number.
 */
public class IntegerTextfieldComponent extends FormattedTextfieldComponent {

    private int minimumDigits = 1;
    private int maximumDigits = 10;
    private boolean useGrouping;

    public int getMinimumDigits() {
        return minimumDigits;
    }

    public void setMinimumDigits(int minimumDigits) {
        this.minimumDigits = minimumDigits;
    }

    public int getMaximumDigits() {
        return maximumDigits;
    }

    public void setMaximumDigits(int maximumDigits) {
        this.maximumDigits = maximumDigits;
    }

    public boolean isUseGrouping() {
        return useGrouping;
    }

    public void setUseGrouping(boolean useGrouping) {
        this.useGrouping = useGrouping;
    }

    @Override
    protected Format createFormat() {
        // The integer instance parses only the integer part and rounds fractions when formatting.
        NumberFormat format = NumberFormat.getIntegerInstance();
        // Pads with leading zeros: with 3 minimum digits, 7 shows as "007".
        format.setMinimumIntegerDigits(minimumDigits);
        // Digits above the maximum are cut from the high end: with 3 maximum digits, 12345 shows
        // as "345".
        format.setMaximumIntegerDigits(maximumDigits);
        // Off by default, so no locale grouping separators appear; 1234567 stays "1234567".
        format.setGroupingUsed(useGrouping);
        return format;
    }
}
