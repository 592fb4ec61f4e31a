// Stand-in for JIDE Grids' CheckBoxListChooserPanel (commercial, not on Maven Central): a
// multi-select chooser whose values are ticked in a jide-oss CheckBoxList.
package com.jidesoft.combobox;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.swing.CheckBoxList;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JList;
import java.util.List;

public class CheckBoxListChooserPanel extends MultiSelectListChooserPanel {

    public CheckBoxListChooserPanel(ComboBoxModel<?> model, Class<?> type, ConverterContext converterContext, Action okAction, Action cancelAction) {
        super(model, type, converterContext, okAction, cancelAction);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected JList<Object> createList(ComboBoxModel<?> model) {
        return new CheckBoxList(model);
    }

    @Override
    protected Object[] getChosenValues() {
        return ((CheckBoxList)_list).getCheckBoxListSelectedValues();
    }

    @Override
    protected void setChosenValues(List<Object> values) {
        ((CheckBoxList)_list).setSelectedObjects(values.toArray());
    }
}
