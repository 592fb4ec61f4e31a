package com.install4j.runtime.beans.formcomponents;

/**
 * A text field whose input is checked against a format.
 */
public abstract class FormattedTextfieldComponent extends TextfieldComponent {

    private boolean allowsInvalid;

    public boolean isAllowsInvalid() {
        return allowsInvalid;
    }

    public void setAllowsInvalid(boolean allowsInvalid) {
        this.allowsInvalid = allowsInvalid;
    }
}
