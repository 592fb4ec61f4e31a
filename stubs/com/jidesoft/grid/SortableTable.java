// Stand-in for JIDE Grids' SortableTable (commercial, not on Maven Central): a table that sorts its
// rows by a click on a column header (flat models only; a tree table keeps its tree order) and
// reports each change of the sort order to sortChanged.
package com.jidesoft.grid;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import java.util.Vector;

public class SortableTable extends CategorizedTable {
    private boolean sortable = true;

    public SortableTable() {
        installSorter();
    }

    public SortableTable(TableModel model) {
        super(model);
        installSorter();
    }

    public SortableTable(TableModel model, TableColumnModel columnModel) {
        super(model, columnModel);
        installSorter();
    }

    public SortableTable(TableModel model, TableColumnModel columnModel, ListSelectionModel selectionModel) {
        super(model, columnModel, selectionModel);
        installSorter();
    }

    public SortableTable(int rows, int columns) {
        super(rows, columns);
        installSorter();
    }

    public SortableTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        installSorter();
    }

    public SortableTable(Vector<? extends Vector> rowData, Vector<?> columnNames) {
        super(rowData, columnNames);
        installSorter();
    }

    @Override
    public void setModel(TableModel model) {
        super.setModel(model);
        installSorter();
    }

    private void installSorter() {
        TableModel model = getModel();
        if (model == null || model instanceof TreeTableModel || !isSortable()) {
            setRowSorter(null);
            return;
        }
        TableRowSorter<TableModel> sorter = new TableRowSorter<>(model);
        sorter.addRowSorterListener(e -> {
            if (e.getType() == javax.swing.event.RowSorterEvent.Type.SORT_ORDER_CHANGED) {
                sortChanged(new SortEvent(this));
            }
        });
        setRowSorter(sorter);
    }

    /** Whether a click on a column header sorts the rows. */
    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
        installSorter();
    }

    /** Called after the sort order changed. */
    public void sortChanged(SortEvent event) {
        repaint();
    }
}
