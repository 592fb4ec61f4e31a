/*
 * Renders an Insets cell value, showing "[Default]" in placeholder color only when the insets are
 * top 3, left 0, bottom 3 and right 0. Any other insets append nothing here.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.UiDefaults;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Insets;

public class InsetsRenderer extends ValueCellRenderer {
    public InsetsRenderer() {
        super(null);
    }

    @Override
    protected void appendValue(Object value, StyledLabelBuilder labelBuilder) {
        final Insets i = (Insets) value;
        if (i.top == 3 && i.left == 0 && i.bottom == 3 && i.right == 0) {
            labelBuilder.add("[Default]", UiDefaults.placeholderColor);
        }
    }
}
