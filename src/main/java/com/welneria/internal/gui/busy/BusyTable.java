package com.welneria.internal.gui.busy;

import com.welneria.internal.gui.TableUtils;

import java.awt.event.MouseWheelEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A JTable with a hover helper for busy mode. Home and End keys are also installed.
 */
public class BusyTable extends JTable implements Busyable {
    private TableHoverHandler busyHelper;

    /**
     * Constructs a default {@code BusyTable} that is initialized with a default
     * data model, a default column model, and a default selection
     * model.
     *
     * @see #createDefaultDataModel
     * @see #createDefaultColumnModel
     * @see #createDefaultSelectionModel
     */
    public BusyTable() {
        // The implicit super() call runs first, so tableChanged can be called before init has run.
        // That is why busyHelper is checked for null further down.
        init();
    }

    /**
     * Constructs a {@code BusyTable} that is initialized with
     * {@code dm} as the data model, a default column model,
     * and a default selection model.
     *
     * @param dm the data model for the table
     * @see #createDefaultColumnModel
     * @see #createDefaultSelectionModel
     */
    public BusyTable(TableModel dm) {
        super(dm);
        init();
    }

    /**
     * Constructs a {@code BusyTable} that is initialized with
     * {@code dm} as the data model, {@code cm}
     * as the column model, and a default selection model.
     *
     * @param dm the data model for the table
     * @param cm the column model for the table
     * @see #createDefaultSelectionModel
     */
    public BusyTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        init();
    }

    /**
     * Constructs a {@code BusyTable} that is initialized with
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
    public BusyTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        init();
    }

    /**
     * Constructs a {@code BusyTable} with {@code numRows}
     * and {@code numColumns} of empty cells using
     * {@code DefaultTableModel}.  The columns will have
     * names of the form "A", "B", "C", etc.
     *
     * @param numRows    the number of rows the table holds
     * @param numColumns the number of columns the table holds
     * @see DefaultTableModel
     */
    public BusyTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        init();
    }

    /**
     * Constructs a {@code BusyTable} to display the values in the two dimensional array,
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
    public BusyTable(final Object[][] rowData, final Object[] columnNames) {
        super(rowData, columnNames);
        init();
    }

    /**
     * Must run after super() in every constructor, because the superclass may fire model events
     * before this point.
     */
    private void init() {
        busyHelper = new TableHoverHandler(this);
        TableUtils.installHomeEndKeys(this);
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
     * Checked for null because the superclass constructor can reach this before init.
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
        // If rows were removed so that the hovered row no longer exists, the popup is hidden
        // before the table processes the change.
        if (busyHelper != null && busyHelper.getHoverRow() >= getModel().getRowCount()) {
            cancelBusy();
        }
        super.tableChanged(e);
    }

    @Override
    protected void processMouseWheelEvent(final MouseWheelEvent e) {
        // The popup is hidden before the table scrolls, so it does not stay over the wrong row.
        cancelBusy();
        super.processMouseWheelEvent(e);
    }

}
