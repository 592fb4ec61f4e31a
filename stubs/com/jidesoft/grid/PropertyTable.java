// Stand-in for JIDE Grids' PropertyTable (commercial, not on Maven Central): a tree table over a
// PropertyTableModel that lists properties (grouped under their categories) with a name and a value
// column; values are shown and edited with the renderers and editors registered for each property's
// type and editor context.
package com.jidesoft.grid;

import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import java.awt.Color;

public class PropertyTable extends TreeTable {
    private Color marginBackground;
    private TableCellRenderer propertyCellRenderer;

    public PropertyTable() {
        this(new PropertyTableModel<>());
    }

    public PropertyTable(PropertyTableModel<?> model) {
        super(model);
        getTableHeader().setReorderingAllowed(false);
        setSurrendersFocusOnKeystroke(true);
    }

    public PropertyTableModel<?> getPropertyTableModel() {
        return getModel() instanceof PropertyTableModel ? (PropertyTableModel<?>)getModel() : null;
    }

    public Color getMarginBackground() {
        return marginBackground != null ? marginBackground : UIManager.getColor("Panel.background");
    }

    public void setMarginBackground(Color marginBackground) {
        this.marginBackground = marginBackground;
        repaint();
    }

    protected TableCellRenderer createPropertyCellRenderer() {
        return new PropertyTableCellRenderer();
    }

    /** The name column, and category rows across the table, use the property cell renderer. */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        Property property = getPropertyAt(row);
        if (property != null && (convertColumnIndexToModel(column) == Property.COLUMN_NAME || property.isCategoryRow())) {
            if (propertyCellRenderer == null) {
                propertyCellRenderer = createPropertyCellRenderer();
            }
            return propertyCellRenderer;
        }
        if (property != null && property.getTableCellRenderer() != null) {
            return property.getTableCellRenderer();
        }
        return super.getCellRenderer(row, column);
    }

    public Property getPropertyAt(int row) {
        Row r = getRowAt(row);
        return r instanceof Property ? (Property)r : null;
    }

    public Property getSelectedProperty() {
        return getPropertyAt(getSelectedRow());
    }

    public void setSelectedProperty(Property property) {
        setSelectedRow(property);
    }
}
