/*
 * Checkbox cell editor for boolean cells that aligns its checkbox to the left once the base class
 * has configured it.
 */
package com.welneria.internal.gui.property2;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;

import javax.swing.SwingConstants;

public class BooleanCellEditor extends BooleanCheckBoxCellEditor {

    @Override
    protected void configureCheckBox() {
        super.configureCheckBox();
        _checkBox.setHorizontalAlignment(SwingConstants.LEFT);
    }

}
