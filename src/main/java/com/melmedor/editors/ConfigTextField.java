/*
 * A ten-column character-filtered text field that also turns on the filter's decimal and
 * underscore options.
 */
package com.melmedor.editors;

import com.welneria.internal.gui.CharFilterTextField;

public class ConfigTextField extends CharFilterTextField {

    public ConfigTextField() {
        super(10);
        setDecimalAllowed(true);
        setUnderscoreAllowed(true);
    }
}
