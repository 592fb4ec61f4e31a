/*
 * Edits a font in a table cell and treats a blank text field as no font.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.combobox.FontExComboBox;
import com.jidesoft.grid.FontCellEditor;

import javax.swing.JTextField;

public class FontEditor extends FontCellEditor {
    private FontExComboBox fontComboBox;

    protected FontExComboBox createFontComboBox() {
        // Keeps the combo box so getCellEditorValue can read its text field; that method needs
        // this to have run first.
        fontComboBox = super.createFontComboBox();
        return fontComboBox;
    }

    public Object getCellEditorValue() {
        // The combo's editor component must be a JTextField. Text that is empty after trimming
        // returns null, so clearing the field clears the value.
        if (((JTextField)fontComboBox.getEditor().getEditorComponent()).getText().trim().length() == 0) {
            return null;
        }
        return super.getCellEditorValue();
    }
}
