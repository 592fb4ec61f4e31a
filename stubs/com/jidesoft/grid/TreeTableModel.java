// Stand-in for JIDE Grids' TreeTableModel (commercial, not on Maven Central): a table model over a
// tree of rows; the table shows the rows of expanded nodes, depth first.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import javax.swing.table.AbstractTableModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TreeTableModel<T extends Row> extends AbstractTableModel {
    private final RootExpandableRow root = new RootExpandableRow();
    private final List<Row> visibleRows = new ArrayList<>();

    protected TreeTableModel() {
    }

    protected TreeTableModel(List<? extends T> rows) {
        setOriginalRows(rows);
    }

    public void setOriginalRows(List<? extends T> rows) {
        root.setChildren(rows != null ? rows : Collections.emptyList());
        refresh();
    }

    /** The top-level rows. */
    public List<?> getOriginalRows() {
        return root.getChildren();
    }

    public ExpandableRow getRoot() {
        return root;
    }

    /** Rebuilds the visible rows from the tree after rows were added, removed, expanded or collapsed. */
    public void refresh() {
        visibleRows.clear();
        collectVisible(root);
        fireTableDataChanged();
    }

    private void collectVisible(Expandable parent) {
        for (Object child : parent.getChildren()) {
            visibleRows.add((Row)child);
            if (child instanceof Expandable && ((Expandable)child).isExpanded()) {
                collectVisible((Expandable)child);
            }
        }
    }

    /** The rows in tree order: all rows with all true, else only the rows shown. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public List getRows(boolean all) {
        if (!all) {
            return new ArrayList<>(visibleRows);
        }
        List<Row> rows = new ArrayList<>();
        collectAll(root, rows);
        return rows;
    }

    private static void collectAll(Expandable parent, List<Row> rows) {
        for (Object child : parent.getChildren()) {
            rows.add((Row)child);
            if (child instanceof Expandable) {
                collectAll((Expandable)child, rows);
            }
        }
    }

    @Override
    public int getRowCount() {
        return visibleRows.size();
    }

    @SuppressWarnings("unchecked")
    public T getRowAt(int rowIndex) {
        return rowIndex >= 0 && rowIndex < visibleRows.size() ? (T)visibleRows.get(rowIndex) : null;
    }

    /** The index of a visible row, -1 for a row that is not shown. */
    public int getRowIndex(Row row) {
        return visibleRows.indexOf(row);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        return row != null ? row.getValueAt(columnIndex) : null;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        if (row != null) {
            row.setValueAt(value, columnIndex);
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        return row != null && row.isCellEditable(columnIndex);
    }

    public Class<?> getCellClassAt(int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        return row != null ? row.getCellClassAt(columnIndex) : getColumnClass(columnIndex);
    }

    public EditorContext getEditorContextAt(int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        return row != null ? row.getEditorContextAt(columnIndex) : null;
    }

    public ConverterContext getConverterContextAt(int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        return row != null ? row.getConverterContextAt(columnIndex) : null;
    }

    /** The tool tip of a column header; the column name unless overridden. */
    public String getColumnToolTip(int columnIndex) {
        return getColumnName(columnIndex);
    }

    public void expandRow(Row row, boolean expand) {
        if (row instanceof Expandable && ((Expandable)row).isExpanded() != expand) {
            ((Expandable)row).setExpanded(expand);
            refresh();
        }
    }

    public void addRow(Row row) {
        addRow(root, -1, row);
    }

    public void addRow(Expandable parent, Row row) {
        addRow(parent, -1, row);
    }

    /** Adds the row under the parent (the root for null) at the index, or at the end for -1. */
    public void addRow(Expandable parent, int index, Row row) {
        (parent != null ? parent : root).addChild(index, row);
        refresh();
    }

    /** Swaps the row with its previous sibling. */
    public void moveUpRow(Row row) {
        moveRow(row, -1);
    }

    /** Swaps the row with its next sibling. */
    public void moveDownRow(Row row) {
        moveRow(row, 1);
    }

    private void moveRow(Row row, int step) {
        Expandable parent = row.getParent() != null ? row.getParent() : root;
        int index = parent.getChildIndex(row) + step;
        if (index < 0 || index >= parent.getChildrenCount()) {
            return;
        }
        parent.removeChild(row);
        parent.addChild(index, row);
        refresh();
    }

    public void removeRow(int rowIndex) {
        Row row = getRowAt(rowIndex);
        if (row != null) {
            removeRow(row);
        }
    }

    public void removeRow(Row row) {
        Expandable parent = row.getParent();
        (parent != null ? parent : root).removeChild(row);
        refresh();
    }
}
