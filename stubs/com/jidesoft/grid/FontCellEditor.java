// Stand-in for JIDE Grids' FontCellEditor (commercial, not on Maven Central): edits a Font cell with a
// FontExComboBox.
package com.jidesoft.grid;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.FontExComboBox;

import java.awt.Font;

public class FontCellEditor extends ExComboBoxCellEditor {

    public FontCellEditor() {
        setType(Font.class);
    }

    @Override
    public ExComboBox createExComboBox() {
        return createFontComboBox();
    }

    protected FontExComboBox createFontComboBox() {
        return new FontExComboBox();
    }
}
