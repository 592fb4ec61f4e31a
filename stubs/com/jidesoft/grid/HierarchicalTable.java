// Stand-in for JIDE Grids' HierarchicalTable (commercial, not on Maven Central): a table whose
// expanded rows show a child component (made by the component factory for the model's child value)
// below the row's cells; the row grows by the child's height.
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class HierarchicalTable extends JTable {
    private final Map<Integer, Component> children = new LinkedHashMap<>();
    private HierarchicalTableComponentFactory componentFactory;
    private int hierarchicalColumn = 0;
    private boolean singleExpansion;
    private boolean rowAutoResizes;
    private int baseRowHeight;

    public HierarchicalTable() {
        init();
    }

    public HierarchicalTable(TableModel model) {
        super(model);
        init();
    }

    public HierarchicalTable(TableModel model, TableColumnModel columnModel) {
        super(model, columnModel);
        init();
    }

    public HierarchicalTable(TableModel model, TableColumnModel columnModel, ListSelectionModel selectionModel) {
        super(model, columnModel, selectionModel);
        init();
    }

    public HierarchicalTable(int rows, int columns) {
        super(rows, columns);
        init();
    }

    public HierarchicalTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        init();
    }

    public HierarchicalTable(Vector<? extends Vector> rowData, Vector<?> columnNames) {
        super(rowData, columnNames);
        init();
    }

    private void init() {
        baseRowHeight = getRowHeight();
        setLayout(null);
    }

    public HierarchicalTableComponentFactory getComponentFactory() {
        return componentFactory;
    }

    public void setComponentFactory(HierarchicalTableComponentFactory componentFactory) {
        this.componentFactory = componentFactory;
    }

    public void setHierarchicalColumn(int hierarchicalColumn) {
        this.hierarchicalColumn = hierarchicalColumn;
    }

    /** With single expansion, expanding a row collapses the others. */
    public void setSingleExpansion(boolean singleExpansion) {
        this.singleExpansion = singleExpansion;
    }

    /** Whether an expanded row follows the preferred height of its child. */
    public void setRowAutoResizes(boolean rowAutoResizes) {
        this.rowAutoResizes = rowAutoResizes;
    }

    public boolean isExpanded(int row) {
        return children.containsKey(row);
    }

    public void expandRow(int row) {
        if (row < 0 || row >= getRowCount() || isExpanded(row) || componentFactory == null) {
            return;
        }
        TableModel model = getModel();
        int modelRow = convertRowIndexToModel(row);
        if (model instanceof HierarchicalTableModel) {
            HierarchicalTableModel hierarchicalModel = (HierarchicalTableModel)model;
            if (!hierarchicalModel.hasChild(modelRow) || !hierarchicalModel.isExpandable(modelRow)) {
                return;
            }
        }
        if (singleExpansion) {
            collapseAllRows();
        }
        Object value = model instanceof HierarchicalTableModel ? ((HierarchicalTableModel)model).getChildValueAt(modelRow) : model.getValueAt(modelRow, 0);
        Component child = componentFactory.createChildComponent(this, value, row);
        if (child == null) {
            return;
        }
        children.put(row, child);
        add(child);
        updateRowHeight(row);
        revalidate();
        repaint();
    }

    public void collapseRow(int row) {
        Component child = children.remove(row);
        if (child == null) {
            return;
        }
        remove(child);
        if (componentFactory != null) {
            componentFactory.destroyChildComponent(this, child, row);
        }
        if (row < getRowCount()) {
            setRowHeight(row, baseRowHeight);
        }
        revalidate();
        repaint();
    }

    /** Repaints a row and lays its child out again. */
    public void refreshRow(int row) {
        if (row >= 0 && row < getRowCount()) {
            updateRowHeight(row);
            revalidate();
            repaint(super.getCellRect(row, 0, true).union(super.getCellRect(row, getColumnCount() - 1, true)));
        }
    }

    public void collapseAllRows() {
        for (Integer row : children.keySet().toArray(new Integer[0])) {
            collapseRow(row);
        }
    }

    public void toggleRow(int row) {
        if (isExpanded(row)) {
            collapseRow(row);
        } else {
            expandRow(row);
        }
    }

    private void updateRowHeight(int row) {
        Component child = children.get(row);
        if (child != null) {
            int childHeight = child.getPreferredSize().height;
            int height = baseRowHeight + childHeight;
            if (getRowHeight(row) != height && (rowAutoResizes || getRowHeight(row) == baseRowHeight)) {
                setRowHeight(row, height);
            }
        }
    }

    /** The cells of an expanded row keep the base height; the child fills the rest of the row. */
    @Override
    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        Rectangle rect = super.getCellRect(row, column, includeSpacing);
        if (children.containsKey(row)) {
            rect.height = Math.min(rect.height, baseRowHeight);
        }
        return rect;
    }

    @Override
    public void doLayout() {
        super.doLayout();
        for (Map.Entry<Integer, Component> entry : children.entrySet()) {
            int row = entry.getKey();
            if (row >= getRowCount()) {
                continue;
            }
            if (rowAutoResizes) {
                updateRowHeight(row);
            }
            Rectangle rowRect = super.getCellRect(row, 0, true);
            entry.getValue().setBounds(0, rowRect.y + baseRowHeight, getWidth(), getRowHeight(row) - baseRowHeight);
        }
    }

    @Override
    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        baseRowHeight = rowHeight;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        if (children != null && !children.isEmpty() && (e.getType() != TableModelEvent.UPDATE || e.getFirstRow() == TableModelEvent.HEADER_ROW || e.getLastRow() == Integer.MAX_VALUE)) {
            collapseAllRows();
        }
        super.tableChanged(e);
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && hierarchicalColumn >= 0) {
            int row = rowAtPoint(e.getPoint());
            int column = columnAtPoint(e.getPoint());
            if (row >= 0 && convertColumnIndexToModel(column) == hierarchicalColumn && e.getClickCount() == 2) {
                toggleRow(row);
            }
        }
        super.processMouseEvent(e);
    }
}
