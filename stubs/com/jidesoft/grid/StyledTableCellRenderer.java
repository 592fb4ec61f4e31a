// Stand-in for JIDE Grids' StyledTableCellRenderer (commercial, not on Maven Central): a table cell
// renderer built on jide-oss's StyledLabel, so cells can carry style ranges.
package com.jidesoft.grid;

import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.swing.StyledLabel;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import java.awt.Component;

public class StyledTableCellRenderer extends StyledLabel implements TableCellRenderer {

    public StyledTableCellRenderer() {
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        ContextSensitiveCellRenderer.installColorFontAndBorder(table, this, isSelected, hasFocus, row, column);
        clearStyleRanges();
        setIcon(null);
        setValue(value);
        customizeStyledLabel(table, value, isSelected, hasFocus, row, column);
        return this;
    }

    /** Hook to set text, icon and style ranges for a cell after the default text was set. */
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    }

    protected void setValue(Object value) {
        setText(value == null ? "" : ObjectConverterManager.toString(value, value.getClass(), null));
    }
}
