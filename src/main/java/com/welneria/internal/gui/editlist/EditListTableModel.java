/*
 * EditListTableModel is a single, non-editable column read directly from the owner's item list on
 * every call, with no copy. Each row's child value is the row's item, which the table's factory
 * hands to the editor. Whether a row has a child is left to isItemAllowed.
 */
package com.welneria.internal.gui.editlist;

import com.jidesoft.grid.HierarchicalTableModel;

import javax.swing.table.AbstractTableModel;

class EditListTableModel<E> extends AbstractTableModel implements HierarchicalTableModel {
    private EditList<E> owner;

    /**
     * Guards fireNextRowUpdated against being re-entered while its event is being delivered.
     */
    private boolean updating;

    public EditListTableModel(EditList<E> owner) {
        this.owner = owner;
    }

    @Override
    public int getRowCount() {
        return owner.getItems().size();
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return owner.getItems().get(rowIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Looks the item up by row, so the row must be within range.
     */
    public boolean hasChild(int row) {
        return owner.isItemAllowed(owner.getItems().get(row));
    }

    public boolean isExpandable(int row) {
        return true;
    }

    public boolean isHierarchical(int row) {
        return false;
    }

    public Object getChildValueAt(int row) {
        return owner.getItems().get(row);
    }

    /**
     * With 5 rows, row 2 updates row 3, while the last row, 4, updates nothing. A nested call made
     * from a listener during the event is ignored.
     */
    public void fireNextRowUpdated(int row) {
        int next = row + 1;
        if (!updating && next < getRowCount()) {
            updating = true;
            try {
                fireTableRowsUpdated(next, next);
            } finally {
                updating = false;
            }
        }
    }
}
