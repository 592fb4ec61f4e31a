/*
 * Creates a single-line Swing text field and binds it through bindText to the variable, initial
 * text, font settings and empty check.
 */
package com.install4j.runtime.beans.formcomponents;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A single-line text field.
 */
public class TextfieldComponent extends TextComponent {

    @Override
    public JComponent createCenterComponent() {
        return bindText(new JTextField());
    }
}
