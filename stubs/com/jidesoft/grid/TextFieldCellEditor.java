// Stand-in for JIDE Grids' TextFieldCellEditor (commercial, not on Maven Central): edits a cell in a
// text field, converting between the text and the value type.
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.JTextField;
import java.awt.Component;

public class TextFieldCellEditor extends ContextSensitiveCellEditor {
    protected JTextField _textField;

    public TextFieldCellEditor(Class<?> type) {
        setType(type);
        _textField = createTextField();
        _textField.setBorder(DEFAULT_CELL_EDITOR_BORDER);
        _textField.addActionListener(e -> stopCellEditing());
        setClickCountToStart(2);
    }

    protected JTextField createTextField() {
        return new JTextField();
    }

    public JTextField getTextField() {
        return _textField;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        _textField.setText(toText(value));
        _textField.setFont(table.getFont());
        return _textField;
    }

    @Override
    public Object getCellEditorValue() {
        return fromText(_textField.getText());
    }
}
