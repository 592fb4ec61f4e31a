// Stand-in for JIDE Grids' ExComboBoxRenderer (commercial, not on Maven Central): a list renderer that
// lets the ExComboBox adjust the component of the renderer it wraps (text from the converter, icons).
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;

public class ExComboBoxRenderer implements ListCellRenderer<Object> {
    protected final ListCellRenderer<Object> _delegate;
    protected final ExComboBox _comboBox;

    @SuppressWarnings("unchecked")
    public ExComboBoxRenderer(ListCellRenderer<?> delegate, ExComboBox comboBox) {
        _delegate = (ListCellRenderer<Object>)delegate;
        _comboBox = comboBox;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component c = _delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        _comboBox.customizeRendererComponent(c, value, index, isSelected, cellHasFocus);
        return c;
    }
}
