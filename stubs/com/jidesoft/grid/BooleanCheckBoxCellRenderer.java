// Stand-in for JIDE Grids' BooleanCheckBoxCellRenderer (commercial, not on Maven Central): shows a
// boolean cell as a check box.
package com.jidesoft.grid;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import java.awt.Component;

public class BooleanCheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

    public BooleanCheckBoxCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorderPainted(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        ContextSensitiveCellRenderer.installColorFontAndBorder(table, this, isSelected, hasFocus, row, column);
        setSelected(Boolean.TRUE.equals(value));
        setEnabled(table.isEnabled() && table.isCellEditable(row, column));
        return this;
    }
}
