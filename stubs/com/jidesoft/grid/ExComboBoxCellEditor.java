// Stand-in for JIDE Grids' ExComboBoxCellEditor (commercial, not on Maven Central): edits a cell with
// the ExComboBox that createExComboBox makes.
package com.jidesoft.grid;

import com.jidesoft.combobox.ExComboBox;

public abstract class ExComboBoxCellEditor extends AbstractComboBoxCellEditor {

    protected ExComboBoxCellEditor() {
        this(true);
    }

    /** With createComboBox false the subclass makes the combo box itself, once its own fields are set. */
    protected ExComboBoxCellEditor(boolean createComboBox) {
        if (createComboBox) {
            initComboBox();
        }
    }

    protected final void initComboBox() {
        _comboBox = createExComboBox();
        customizeAbstractComboBox();
    }

    public abstract ExComboBox createExComboBox();
}
