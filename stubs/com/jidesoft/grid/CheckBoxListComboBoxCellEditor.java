// Stand-in for JIDE Grids' CheckBoxListComboBoxCellEditor (commercial, not on Maven Central): edits a
// cell whose value is an array of chosen values with a CheckBoxListExComboBox.
package com.jidesoft.grid;

import com.jidesoft.combobox.CheckBoxListExComboBox;
import com.jidesoft.combobox.ExComboBox;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

public class CheckBoxListComboBoxCellEditor extends ExComboBoxCellEditor {
    private DefaultComboBoxModel<Object> possibleValues;

    public CheckBoxListComboBoxCellEditor() {
        setType(Object[].class);
    }

    @Override
    public ExComboBox createExComboBox() {
        possibleValues = new DefaultComboBoxModel<>();
        return createCheckBoxListComboBox(possibleValues, Object.class);
    }

    protected CheckBoxListExComboBox createCheckBoxListComboBox(ComboBoxModel model, Class<?> type) {
        return new CheckBoxListExComboBox(model, type);
    }

    public void setPossibleValues(Object[] values) {
        possibleValues.removeAllElements();
        for (Object value : values) {
            possibleValues.addElement(value);
        }
    }
}
