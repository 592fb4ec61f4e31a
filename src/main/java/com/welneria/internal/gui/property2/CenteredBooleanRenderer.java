/*
 * Checkbox renderer for boolean cells that draws the checkbox left-aligned, the same alignment
 * BooleanCellEditor uses.
 */
package com.welneria.internal.gui.property2;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import javax.swing.SwingConstants;

public class CenteredBooleanRenderer extends BooleanCheckBoxCellRenderer {

    public CenteredBooleanRenderer() {
        setHorizontalAlignment(SwingConstants.LEFT);
    }
}
