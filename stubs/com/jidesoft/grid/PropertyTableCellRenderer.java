// Stand-in for JIDE Grids' PropertyTableCellRenderer (commercial, not on Maven Central): renders the
// name column of a property table (the display name, bold for category rows, inside a
// MarginExpandablePanel with the row's indent and expand handle) and hands the value column to the
// renderer registered for the property's type and editor context.
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import java.awt.Component;
import java.awt.Font;

public class PropertyTableCellRenderer extends ContextSensitiveCellRenderer {
    protected MarginExpandablePanel _cellRenderer;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Property property = table.getModel() instanceof PropertyTableModel ? ((PropertyTableModel<?>)table.getModel()).getPropertyAt(row) : null;
        if (_cellRenderer == null && table instanceof CategorizedTable) {
            _cellRenderer = createMarginExpandablePanel((CategorizedTable)table);
        }
        if (property == null) {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        boolean valueColumn = table.convertColumnIndexToModel(column) == Property.COLUMN_VALUE;
        if (valueColumn && property.isCategoryRow()) {
            super.getTableCellRendererComponent(table, "", isSelected, false, row, column);
            return this;
        }
        if (valueColumn) {
            Class<?> type = property.getType() != null ? property.getType() : Object.class;
            TableCellRenderer renderer = CellRendererManager.getRenderer(type, property.getEditorContext());
            if (renderer != null && renderer != this) {
                return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        super.getTableCellRendererComponent(table, property.getDisplayName(), isSelected, hasFocus, row, column);
        Font font = table.getFont();
        setFont(property.isCategoryRow() ? font.deriveFont(Font.BOLD) : font);
        if (_cellRenderer == null) {
            return this;
        }
        _cellRenderer.setActualRenderer(this);
        _cellRenderer.configure(table, row);
        return _cellRenderer;
    }

    protected MarginExpandablePanel createMarginExpandablePanel(CategorizedTable table) {
        return new MarginExpandablePanel(table);
    }
}
