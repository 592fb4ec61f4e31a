// Stand-in for JIDE Grids' AbstractComboBoxCellEditor (commercial, not on Maven Central): edits a
// cell with an AbstractComboBox (held in _comboBox, made by the subclass).
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import javax.swing.JTable;
import java.awt.Component;

public abstract class AbstractComboBoxCellEditor extends ContextSensitiveCellEditor {
    protected AbstractComboBox _comboBox;

    protected AbstractComboBoxCellEditor() {
    }

    /** Called once the subclass has made _comboBox. */
    protected void customizeAbstractComboBox() {
        _comboBox.setBorder(DEFAULT_CELL_EDITOR_BORDER);
        _comboBox.addActionListener(e -> {
            if (!_comboBox.isPopupVisible() && "comboBoxEdited".equals(e.getActionCommand())) {
                stopCellEditing();
            }
        });
    }

    public AbstractComboBox getComboBox() {
        return _comboBox;
    }

    @Override
    public void setConverter(ObjectConverter converter) {
        super.setConverter(converter);
        if (_comboBox != null) {
            _comboBox.setConverter(converter);
        }
    }

    @Override
    public void setConverterContext(ConverterContext converterContext) {
        super.setConverterContext(converterContext);
        if (_comboBox != null) {
            _comboBox.setConverterContext(converterContext);
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        _comboBox.setFont(table.getFont());
        _comboBox.setSelectedItem(value, false);
        return _comboBox;
    }

    @Override
    public Object getCellEditorValue() {
        return _comboBox.getSelectedItem();
    }

    @Override
    public boolean stopCellEditing() {
        _comboBox.commitEdit();
        if (_comboBox.isPopupVisible()) {
            _comboBox.hidePopup();
        }
        return super.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        if (_comboBox.isPopupVisible()) {
            _comboBox.hidePopup();
        }
        super.cancelCellEditing();
    }
}
