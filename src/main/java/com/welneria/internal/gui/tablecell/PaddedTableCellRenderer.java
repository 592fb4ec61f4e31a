/*
 * Styled table cell renderer with an empty border that pads 4 pixels on the left and 1 pixel at
 * the bottom and right, and that hands each rendered cell to TableUtils to set its row colors for
 * the selection state.
 */
package com.welneria.internal.gui.tablecell;

import com.welneria.internal.gui.TableUtils;
import com.jidesoft.grid.StyledTableCellRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class PaddedTableCellRenderer extends StyledTableCellRenderer {
    /**
     * One border instance is shared by all renderers of this class.
     */
    private static final Border paddingBorder = new EmptyBorder(0, 4, 1, 1);

    public PaddedTableCellRenderer() {
        setBorder(paddingBorder);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Runs after the superclass has configured the component, so the row colors it sets are
        // the last ones applied.
        TableUtils.updateRowColors(component, table, isSelected);

        return component;
    }
}
