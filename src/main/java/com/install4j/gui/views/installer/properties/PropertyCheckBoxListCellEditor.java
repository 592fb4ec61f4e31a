/*
 * Check-box list combo cell editor whose choices are the property names of the bean currently
 * shown in a BeanPropertyPanel, labelled with their display names through PropertyNameConverter.
 */
package com.install4j.gui.views.installer.properties;

import com.welneria.internal.gui.property2.CheckBoxListCombo;
import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;
import com.jidesoft.combobox.CheckBoxListExComboBox;
import com.jidesoft.grid.CheckBoxListComboBoxCellEditor;

import javax.swing.ComboBoxModel;

public class PropertyCheckBoxListCellEditor extends CheckBoxListComboBoxCellEditor {
    public PropertyCheckBoxListCellEditor(BeanPropertyPanel propertyPanel) {
        PropertyNameConverter converter = new PropertyNameConverter(propertyPanel);
        setConverter(converter);
        // The choices are read once, when the editor is built.
        setPossibleValues(converter.getPropertyNames());
        _comboBox.setEditable(false);
    }

    protected CheckBoxListExComboBox createCheckBoxListComboBox(ComboBoxModel model, Class<?> type) {
        return new CheckBoxListCombo(model, type);
    }
}
