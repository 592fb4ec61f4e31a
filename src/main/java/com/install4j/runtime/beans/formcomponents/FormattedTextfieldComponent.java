package com.install4j.runtime.beans.formcomponents;

import java.text.Format;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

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

    /**
     * The format that the input is parsed and shown with.
     */
    protected abstract Format createFormat();

    /**
     * When invalid input is allowed, it is kept on losing the focus; otherwise it is reverted to the
     * last valid value.
     */
    @Override
    public JComponent createCenterComponent() {
        JFormattedTextField textField = new JFormattedTextField(createFormat());
        textField.setFocusLostBehavior(allowsInvalid ? JFormattedTextField.COMMIT : JFormattedTextField.COMMIT_OR_REVERT);
        return bindText(textField);
    }
}
