package com.welneria.internal.gui.busy;

import com.jidesoft.grid.HierarchicalTable;

import java.awt.event.MouseWheelEvent;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A HierarchicalTable with the same busy handling as BusyTable, but without the Home and End keys.
 */
public class BusyHierarchicalTable extends HierarchicalTable implements Busyable {

    private TableHoverHandler busyHelper;


    /**
     * Constructs a default {@code BusyHierarchicalTable} that is initialized with a default
     * data model, a default column model, and a default selection
     * model.
     *
     * @see #createDefaultDataModel
     * @see #createDefaultColumnModel
     * @see #createDefaultSelectionModel
     */
    public BusyHierarchicalTable() {
        // The implicit super() call runs first. Model events that arrive before init find
        // busyHelper null, which the checks below handle.
        init();
    }

    /**
     * Constructs a {@code BusyHierarchicalTable} that is initialized with
     * {@code dm} as the data model, a default column model,
     * and a default selection model.
     *
     * @param dm the data model for the table
     * @see #createDefaultColumnModel
     * @see #createDefaultSelectionModel
     */
    public BusyHierarchicalTable(TableModel dm) {
        super(dm);
        init();
    }

    /**
     * Constructs a {@code BusyHierarchicalTable} that is initialized with
     * {@code dm} as the data model, {@code cm}
     * as the column model, and a default selection model.
     *
     * @param dm the data model for the table
     * @param cm the column model for the table
     * @see #createDefaultSelectionModel
     */
    public BusyHierarchicalTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        init();
    }

    /**
     * Constructs a {@code BusyHierarchicalTable} that is initialized with
     * {@code dm} as the data model, {@code cm} as the
     * column model, and {@code sm} as the selection model.
     * If any of the parameters are {@code null} this method
     * will initialize the table with the corresponding default model.
     * The {@code autoCreateColumnsFromModel} flag is set to false
     * if {@code cm} is non-null, otherwise it is set to true
     * and the column model is populated with suitable
     * {@code TableColumns} for the columns in {@code dm}.
     *
     * @param dm the data model for the table
     * @param cm the column model for the table
     * @param sm the row selection model for the table
     * @see #createDefaultDataModel
     * @see #createDefaultColumnModel
     * @see #createDefaultSelectionModel
     */
    public BusyHierarchicalTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        init();
    }

    /**
     * Constructs a {@code BusyHierarchicalTable} with {@code numRows}
     * and {@code numColumns} of empty cells using
     * {@code DefaultTableModel}.  The columns will have
     * names of the form "A", "B", "C", etc.
     *
     * @param numRows    the number of rows the table holds
     * @param numColumns the number of columns the table holds
     * @see DefaultTableModel
     */
    public BusyHierarchicalTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        init();
    }

    /**
     * Constructs a {@code BusyHierarchicalTable} to display the values in the two dimensional array,
     * {@code rowData}, with column names, {@code columnNames}.
     * {@code rowData} is an array of rows, so the value of the cell at row 1,
     * column 5 can be obtained with the following code:
     *
     * <pre> rowData[1][5]; </pre>
     * <p>
     * All rows must be of the same length as {@code columnNames}.
     *
     * @param rowData     the data for the new table
     * @param columnNames names of each column
     */
    public BusyHierarchicalTable(final Object[][] rowData, final Object[] columnNames) {
        super(rowData, columnNames);
        init();
    }

    /**
     * Constructs a {@code BusyHierarchicalTable} to display the values in the
     * {@code Vector} of {@code Vector}s,
     * {@code dataVector}, with column names, {@code columnIdentifiers}.
     * The {@code Vector}s contained in {@code dataVector}
     * should contain the values for that row. In other words,
     * the value of the cell at row 1, column 5 can be obtained
     * with the following code:
     *
     * <pre>((Vector)dataVector.get(1)).get(5);</pre>
     *
     * @param dataVector        The data of the table, a {@code Vector} of
     *                          {@code Vector}
     *                          of {@code Object} values
     * @param columnIdentifiers names of each column, a {@code Vector}
     *                          of {@code String} or {@code Object}
     *                          values
     */
    public BusyHierarchicalTable(final Vector<? extends Vector> dataVector, final Vector<?> columnIdentifiers) {
        super(dataVector, columnIdentifiers);
        init();
    }

    /**
     * Must run after super() in every constructor. Until then, the delegates without a null check
     * would fail.
     */
    private void init() {
        busyHelper = new TableHoverHandler(this);
    }

    /**
     * Turns busy mode on or off.
     *
     * @param value {@code true} or {@code false}
     */
    public void setBusy(final boolean value) {
        busyHelper.setEnabled(value);
    }

    /**
     * Returns true if busy mode is on.
     *
     * @return true if busy mode is on
     * @see #setBusy(boolean)
     */
    public boolean isBusy() {
        return busyHelper.isEnabled();
    }

    /**
     * Returns the busy state.
     *
     * @return the busy state
     */
    public int getBusyState() {
        return busyHelper.getOrientation();
    }

    /**
     * Checked for null because this can be reached during superclass construction.
     */
    public void cancelBusy() {
        if (busyHelper != null) {
            busyHelper.hidePopup();
        }
    }

    public void restoreBusy() {
        if (busyHelper != null) {
            busyHelper.showPopup();
        }
    }

    /**
     * Sets the busy state.
     *
     * @param orientation the new busy state
     * @see TableHoverHandler#setOrientation(int)
     */
    public void setBusyState(int orientation) {
        // The value is passed to the helper's orientation.
        busyHelper.setOrientation(orientation);
    }

    /**
     * The busy mode is passed to the helper as a delay.
     */
    public void setBusyMode(int busyMode) {
        busyHelper.setDelay(busyMode);
    }

    @Override
    public void tableChanged(final TableModelEvent e) {
        // The popup is hidden when the hovered row is at or past the new row count, for example
        // after rows are removed.
        if (busyHelper != null && busyHelper.getHoverRow() >= getModel().getRowCount()) {
            cancelBusy();
        }
        super.tableChanged(e);
    }

    @Override
    protected void processMouseWheelEvent(final MouseWheelEvent e) {
        // The popup is hidden before scrolling so it does not stay at a stale position.
        cancelBusy();
        super.processMouseWheelEvent(e);
    }

}
