// Stand-in for JIDE Grids' ColorCellEditor (commercial, not on Maven Central): edits a Color cell with
// a ColorExComboBox.
package com.jidesoft.grid;

import com.jidesoft.combobox.ColorExComboBox;
import com.jidesoft.combobox.ExComboBox;

import java.awt.Color;

public class ColorCellEditor extends ExComboBoxCellEditor {

    public ColorCellEditor() {
        setType(Color.class);
    }

    @Override
    public ExComboBox createExComboBox() {
        return createColorComboBox();
    }

    protected ColorExComboBox createColorComboBox() {
        return new ColorExComboBox();
    }
}
