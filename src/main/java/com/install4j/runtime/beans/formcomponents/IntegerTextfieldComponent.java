package com.install4j.runtime.beans.formcomponents;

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
}
