/*
 * Panel that stores its hint text as a client property under the WizardHost hintText key,
 * optionally passing a column count to its superclass.
 */
package com.melmedor.editors;

import com.welneria.internal.gui.OverlayPanel;

public class HintTextField extends OverlayPanel {
    public HintTextField(String hintText) {
        setHintText(hintText);
    }

    public HintTextField(String hintText, int columns) {
        super(columns);
        setHintText(hintText);
    }

    private void setHintText(String hintText) {
        putClientProperty(WizardHost.hintText, hintText);
    }
}
