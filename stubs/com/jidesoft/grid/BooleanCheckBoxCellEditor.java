// Stand-in for JIDE Grids' BooleanCheckBoxCellEditor (commercial, not on Maven Central): edits a
// boolean cell with a check box that toggles on the first click.
package com.jidesoft.grid;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import java.awt.Component;

public class BooleanCheckBoxCellEditor extends ContextSensitiveCellEditor {
    protected JCheckBox _checkBox;

    public BooleanCheckBoxCellEditor() {
        setType(Boolean.class);
        _checkBox = new JCheckBox();
        configureCheckBox();
        _checkBox.addActionListener(e -> stopCellEditing());
    }

    protected void configureCheckBox() {
        _checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        _checkBox.setOpaque(false);
        _checkBox.setBorder(DEFAULT_CELL_EDITOR_BORDER);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        _checkBox.setSelected(Boolean.TRUE.equals(value));
        return _checkBox;
    }

    @Override
    public Object getCellEditorValue() {
        return _checkBox.isSelected();
    }
}
