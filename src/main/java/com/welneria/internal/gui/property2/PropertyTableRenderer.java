/*
 * Property table cell renderer that draws ValueProperty rows as a bold label in the disabled
 * foreground color, on the margin background. Other rows get their colors from TableUtils. Each
 * cell render and each margin background paint sets the table's inactive-selection flag while it
 * runs, and clears it in a finally block. The table must therefore be an ExpandablePropertyTable.
 */
package com.welneria.internal.gui.property2;

import com.welneria.internal.gui.TableUtils;
import com.jidesoft.grid.CategorizedTable;
import com.jidesoft.grid.MarginExpandablePanel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableCellRenderer;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.TreeTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PropertyTableRenderer extends PropertyTableCellRenderer {

    private DefaultTableCellRenderer _originalCompositeRenderer;
    private Color _originalBackgroundColor;
    private Font _boldFont;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setRenderingFlag(table, true);
        try {
            Property p = ((PropertyTableModel) table.getModel()).getPropertyAt(row);
            boolean valueRow = p instanceof ValueProperty;

            // Value rows are never passed to the base renderer as selected, and focus is always
            // passed as false.
            Component component = super.getTableCellRendererComponent(table, value, isSelected && !valueRow, false, row, column);
            if (valueRow) {
                // value rows are rendered bold and disabled on the margin background
                if (_originalCompositeRenderer == null) {
                    // These three are created lazily on the first value row. The background
                    // captured here is restored later for ordinary rows.
                    _originalCompositeRenderer = new DefaultTableCellRenderer();
                    _originalBackgroundColor = _cellRenderer.getBackground();
                    _boldFont = table.getFont().deriveFont(Font.BOLD);
                }
                // The same renderer instance is reused for every value row, with its font,
                // foreground and background reset each time.
                _originalCompositeRenderer.getTableCellRendererComponent(table, value, isSelected, false, row, column);
                _originalCompositeRenderer.setFont(_boldFont);
                _originalCompositeRenderer.setForeground(((TreeTable) table).getDisabledForeground());
                _originalCompositeRenderer.setBackground(_cellRenderer.getMarginBackground());

                _cellRenderer.setBackground(_cellRenderer.getMarginBackground());
                _cellRenderer.setActualRenderer(_originalCompositeRenderer);
                return _cellRenderer;
            }

            // The renderer background is put back because an earlier value row may have changed it
            // to the margin color.
            _cellRenderer.setBackground(_originalBackgroundColor);
            Component actualRenderer = _cellRenderer.getActualRenderer();
            if (actualRenderer != null) {
                // The editing row is colored as if it were selected.
                TableUtils.updateRowColors(actualRenderer, table, isSelected || table.getEditingRow() == row);
            }
            return component;
        } finally {
            setRenderingFlag(table, false);
        }
    }

    @Override
    protected MarginExpandablePanel createMarginExpandablePanel(final CategorizedTable categorizedTable) {
        return new MarginExpandablePanel(categorizedTable) {
            @Override
            protected void paintBackground(Graphics g) {
                PropertyTableRenderer.this.setRenderingFlag(categorizedTable, true);
                try {
                    // Any exception from the base painting is discarded, and the flag is still
                    // reset in finally.
                    super.paintBackground(g);
                } catch (Exception ignore) {
                } finally {
                    PropertyTableRenderer.this.setRenderingFlag(categorizedTable, false);
                }
            }
        };
    }

    protected void setRenderingFlag(JTable table, boolean value) {
        ((ExpandablePropertyTable) table).setInactiveSelection(value);
    }
}
