// Stand-in for JIDE Grids' EnumCellEditor (commercial, not on Maven Central): edits a cell whose
// values are those of a jide-oss EnumConverter, chosen from a ListExComboBox.
package com.jidesoft.grid;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.ListExComboBox;
import com.jidesoft.converter.EnumConverter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

public class EnumCellEditor extends ExComboBoxCellEditor {
    private final EnumConverter enumConverter;

    public EnumCellEditor(EnumConverter enumConverter) {
        super(false);
        this.enumConverter = enumConverter;
        setType(enumConverter.getType());
        initComboBox();
        setConverter(enumConverter);
        setConverterContext(enumConverter.getContext());
    }

    @Override
    public ExComboBox createExComboBox() {
        return createListComboBox(new DefaultComboBoxModel<>(enumConverter.getObjects()), enumConverter.getType());
    }

    protected ListExComboBox createListComboBox(ComboBoxModel model, Class type) {
        ListExComboBox comboBox = new ListExComboBox(model);
        comboBox.setType(type);
        return comboBox;
    }
}
