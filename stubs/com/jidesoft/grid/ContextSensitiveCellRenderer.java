// Stand-in for JIDE Grids' ContextSensitiveCellRenderer (commercial, not on Maven Central): a table
// cell renderer that shows a value as the text that jide-oss's ObjectConverterManager makes of it
// for the cell's type and converter context.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import java.awt.Color;
import java.awt.Component;

public class ContextSensitiveCellRenderer extends DefaultTableCellRenderer {
    private static final Border NO_FOCUS_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);

    private Class<?> type;
    private ConverterContext converterContext;

    public ContextSensitiveCellRenderer() {
    }

    public ContextSensitiveCellRenderer(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        installColorFontAndBorder(table, this, isSelected, hasFocus, row, column);
        return component;
    }

    @Override
    protected void setValue(Object value) {
        setText(convert(value));
    }

    /** The text for a value: converted for its type (or this renderer's type) and converter context. */
    protected String convert(Object value) {
        if (value == null) {
            return "";
        }
        Class<?> valueType = type != null ? type : value.getClass();
        String text = ObjectConverterManager.toString(value, valueType, getConverterContext());
        return text != null ? text : String.valueOf(value);
    }

    /** Gives a renderer component the table's colours, font and focus border, as a table cell would have. */
    public static void installColorFontAndBorder(JTable table, JComponent component, boolean isSelected, boolean hasFocus, int row, int column) {
        Color foreground = isSelected ? table.getSelectionForeground() : table.getForeground();
        Color background = isSelected ? table.getSelectionBackground() : table.getBackground();
        if (!table.isEnabled() && table instanceof CategorizedTable && !((CategorizedTable)table).isEnableIgnored()) {
            foreground = ((CategorizedTable)table).getDisabledForeground();
        }
        component.setForeground(foreground);
        component.setBackground(background);
        component.setFont(table.getFont());
        Border border = null;
        if (hasFocus) {
            border = UIManager.getBorder(isSelected ? "Table.focusSelectedCellHighlightBorder" : "Table.focusCellHighlightBorder");
            if (border == null) {
                border = UIManager.getBorder("Table.focusCellHighlightBorder");
            }
        }
        component.setBorder(border != null ? border : NO_FOCUS_BORDER);
    }
}
