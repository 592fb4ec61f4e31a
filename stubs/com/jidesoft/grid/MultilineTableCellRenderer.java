// Stand-in for JIDE Grids' MultilineTableCellRenderer (commercial, not on Maven Central): shows a cell
// value as (possibly multi-line, wrapped) text in a text area.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;
import java.awt.Component;

public class MultilineTableCellRenderer extends JTextArea implements TableCellRenderer {
    private ConverterContext converterContext;

    public MultilineTableCellRenderer() {
        adjustUI();
    }

    protected void adjustUI() {
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(true);
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        ContextSensitiveCellRenderer.installColorFontAndBorder(table, this, isSelected, hasFocus, row, column);
        if (table.getModel() instanceof TreeTableModel) {
            int modelRow = table.convertRowIndexToModel(row);
            converterContext = ((TreeTableModel<?>)table.getModel()).getConverterContextAt(modelRow, table.convertColumnIndexToModel(column));
        }
        setValue(value);
        return this;
    }

    protected void setValue(Object value) {
        setText(value == null ? "" : ObjectConverterManager.toString(value, value.getClass(), converterContext));
    }
}
