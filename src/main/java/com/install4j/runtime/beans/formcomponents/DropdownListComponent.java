package com.install4j.runtime.beans.formcomponents;

import javax.swing.JComboBox;

/**
 * A drop-down list whose selected index is saved to a variable.
 */
public class DropdownListComponent extends AbstractListComponent {

    @Override
    protected boolean isEditableList() {
        return false;
    }

    @Override
    protected Object toVariableValue(JComboBox<String> comboBox) {
        return comboBox.getSelectedIndex();
    }
}
