/*
 * Input dialog whose text field is wrapped by an optional WizardHost; without one, the plain field
 * is used.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.gui.InputDialog;
import com.melmedor.editors.WizardHost;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class DecoratedTextField extends InputDialog<DecoratedTextField> {
    private WizardHost decorator;

    public DecoratedTextField(Window parent) {
        super(parent);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public DecoratedTextField setDecorator(WizardHost decorator) {
        this.decorator = decorator;
        return this;
    }

    @Override
    protected JComponent wrapInputField(JTextField inputField) {
        return decorator == null ? inputField : decorator.createComponent(inputField);
    }
}
