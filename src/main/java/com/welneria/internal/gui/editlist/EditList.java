/*
 * EditList shows its items as rows of a one-column hierarchical table, and the selected row
 * expands into an editor that the subclass builds for that item. createListView creates the model
 * and the table before the base class builds its view. The base class's index, selection and
 * change hooks are then routed to the table's selection model and to the model's fire methods. The
 * model reads getItems() on every call, so each change to the list must be followed by the
 * matching fire call or the table shows stale rows.
 */
package com.welneria.internal.gui.editlist;

import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.list.ItemListBase;
import com.install4j.runtime.beans.LazyUiManagerColor;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * List whose selected row expands into an editor component for the item.
 *
 * @param <E> the item type
 */
public abstract class EditList<E> extends ItemListBase<E> implements ListSelectionListener {
    /**
     * Component name given to the table in createListView.
     */
    public static final String LIST_NAME = "editList";

    /**
     * Both stay null until createListView runs, so any method here that touches them before then
     * throws NullPointerException.
     */
    private EditListTable<E> table;
    private EditListTableModel<E> tableModel;

    public EditList(Component parent) {
        super(parent);
    }

    protected abstract TableCellRenderer createCellRenderer();

    protected abstract EditListEditor<E> createEditor(E item);

    public EditListTable<E> getEditTable() {
        return table;
    }

    /**
     * The item is found with indexOf, so the first equal item is selected, and an item not in the
     * list is ignored. Column 0's rectangle is scrolled into view because the table has only that
     * column.
     */
    public void selectItem(E item) {
        int index = getItems().indexOf(item);
        if (index > -1) {
            table.getSelectionModel().setSelectionInterval(index, index);
            Rectangle r = table.getCellRect(index, 0, true);
            table.scrollRectToVisible(r);
        }
    }

    @Override
    public void replaceAll(List<? extends E> newList) {
        // The selection is cleared first because EditListTable.collapseRow leaves a selected row
        // expanded.
        table.clearSelection();
        table.collapseAllRows();
        super.replaceAll(newList);
    }

    @Override
    protected void refreshItems() {
        tableModel.fireTableDataChanged();
    }

    public JTable getTable() {
        return table;
    }

    @Override
    protected int getBaseHeight() {
        // Returns the selected row index, or -1 when nothing is selected.
        return table.getSelectedRow();
    }

    @Override
    protected void setLeadIndex(int index) {
        selectIndex(index, true);
    }

    @Override
    protected int[] getSelectedIndices() {
        return table.getSelectedRows();
    }

    @Override
    protected void selectIndex(int index, boolean selected) {
        // The flag is ignored: the call always replaces the selection with this single row.
        table.getSelectionModel().setSelectionInterval(index, index);
    }

    @Override
    protected void onItemRemoved(int index) {
        // The model reads from the item list, so the item must already be gone when this fires.
        tableModel.fireTableRowsDeleted(index, index);
    }

    @Override
    protected void onItemInserted(E item, int index) {
        tableModel.fireTableRowsInserted(index, index);
    }

    @Override
    protected int indexAt(Point point) {
        return table.rowAtPoint(point);
    }

    /**
     * The table model reports a row as having a child editor only when this returns true.
     */
    protected boolean isItemAllowed(E item) {
        return true;
    }

    /**
     * Redeclared in this package so EditListTableModel, a package-private class here, can call it
     * on its owner.
     */
    @Override
    protected List<E> getItems() {
        return super.getItems();
    }

    @Override
    protected void configureList(ThemedScrollPane scrollPane) {
        super.configureList(scrollPane);
        scrollPane.getViewport().setBackground(new LazyUiManagerColor("Table.background"));
    }

    @Override
    protected void createListView() {
        // Both are created before super.createListView(), so getContent() and the other overrides
        // have a table if the base class uses them.
        tableModel = new EditListTableModel<>(this);
        table = new EditListTable<>(this, tableModel);
        table.setName(LIST_NAME);
        table.setSelectionBackground(UiDefaults.selectionBackground);
        table.setSelectionForeground(UiStyles.requireUiColor("Label.foreground"));
        super.createListView();
    }

    @Override
    protected void installMouseListener() {
        super.installMouseListener();
        table.getSelectionModel().addListSelectionListener(this);
    }

    /**
     * fireTableDataChanged clears a JTable's selection, so the item is remembered first and then
     * selected again by equality. If nothing was selected, or the item is gone, nothing is
     * reselected.
     */
    public void refreshPreservingSelection() {
        Object sel = getSelectedItem();
        tableModel.fireTableDataChanged();
        if (sel != null) {
            selectItem((E) sel);
        }
    }

    public void clearEditor() {
        getEditTable().clearEditorPanel();
    }

    @Override
    protected void onRemove() {
        // An empty list is repainted so no drawing of the removed rows stays on screen.
        super.onRemove();
        if (getItems().size() == 0) {
            repaint();
        }
    }

    /**
     * EditListTable.setSelectionBackground reads this to decide whether to refresh the selected
     * row.
     */
    public boolean shouldRefreshSelection() {
        return true;
    }

    @Override
    public JComponent getContent() {
        return getTable();
    }
}
