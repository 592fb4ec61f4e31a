/*
 * A sortable table that finds query matches in chosen columns and records the matching view row in
 * currentRow. Found rows are reported updated so they repaint. getValueAt, which runs while cells
 * render, gives the shared renderer the query only for search columns of currentRow and null for
 * every other cell, so only that row is highlighted. The Busyable methods delegate to a
 * TableHoverHandler. A sort change refreshes the search handler because rows have moved.
 */
package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.busy.Busyable;
import com.welneria.internal.gui.busy.TableHoverHandler;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.SortEvent;
import com.jidesoft.grid.SortableTable;

import java.awt.event.MouseWheelEvent;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class QuickSearchTable extends SortableTable implements Busyable, QuickSearchListener, QuickSearchTarget {
	
	static {
		CellRendererManager.initDefaultRenderer();
		CellRendererManager.registerRenderer(Object.class, new QuickSearchCellRenderer2(), EditorContext.DEFAULT_CONTEXT);
	}

	private QuickSearch handler;
	
	/**
	 * Row of the current match, or -1 when there is none.
	 */
	protected int currentRow = -1;

	private TableHoverHandler delegate;

	/**
	 * Empty by default, so searchRange finds nothing until columns are set.
	 */
	private int[] searchColumns = new int[0];
	
	public QuickSearchTable() {
		super();
		initialize();
	}

	public QuickSearchTable(TableModel dm) {
		super(dm);
		initialize();
	}

	public QuickSearchTable(TableModel dm, TableColumnModel cm) {
		super(dm, cm);
		initialize();
	}
	
	public QuickSearchTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
		super(dm, cm, sm);
		initialize();
	}

	public QuickSearchTable(int rowCount, int columnCount) {
		super(rowCount, columnCount);
		initialize();
	}
	
	public QuickSearchTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		initialize();
	}
	
	public QuickSearchTable(Vector<? extends Vector> rowData, Vector<?> columnNames) {
		super(rowData, columnNames);
		initialize();
	}

	private void initialize() {
		setRowHeight(UiDefaults.tableRowHeight);
		
		delegate = new TableHoverHandler(this);
		
		handler = new QuickSearch(this);
		
		setFillsViewportHeight(true);
		setBusy(true);
		setBusyState(1);
		
		// shouldListenKeys is called from the constructor, so an override runs before the
		// subclass's own fields are initialized.
		if (shouldListenKeys())
			addKeyListener(handler.getNavigator());
	}
	
	public int[] getSearchColumns() {
		return searchColumns;
	}
	
	public void setSearchColumns(int[] cols) {
		searchColumns = cols;
	}
	
	/**
	 * Each Busyable method maps onto one hover-handler call: enabled, orientation, popup hide or
	 * show, and delay.
	 */
	@Override
	public void setBusy(boolean busy) {
		delegate.setEnabled(busy);
	}
	
	@Override
	public boolean isBusy() {
		return delegate.isEnabled();
	}
	
	@Override
	public int getBusyState() {
		return delegate.getOrientation();
	}
	
	@Override
	public void cancelBusy() {
		delegate.hidePopup();
	}

	@Override
	public void restoreBusy() {
		delegate.showPopup();
	}
	
	@Override
	public void setBusyState(int arrowOrientation) {
		delegate.setOrientation(arrowOrientation);
	}
	
	@Override
	public void setBusyMode(int mode) {
		delegate.setDelay(mode);
	}

	@Override
	public void startSearch() {
		handler.beginSearch(this);
	}

	@Override
	public void activateSearch() {
		// no-op
	}

	@Override
	public boolean search(CellContext query, SearchCommand command) {
		int row = findFrom(query, command);
		
		if (row > -1) {
			selectRow(row);
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * currentRow is cleared before the update fires, so the repaint through getValueAt passes a
	 * null query and drops the highlight.
	 */
	@Override
	public void deactivateSearch() {
		if (currentRow > -1) {
			int oldRow = currentRow;
			currentRow = -1;
			
			((AbstractTableModel)getModel()).fireTableRowsUpdated(oldRow, oldRow);
		}
	}
	
	public void selectRow(int row) {
		if (row > -1) {
			scrollRectToVisible(getCellRect(row, 0, true));
			getSelectionModel().setSelectionInterval(row, row);
		} else {
			// A negative row resets the handler's options instead of selecting anything.
			handler.resetOptions();
		}
	}

	protected boolean shouldListenKeys() {
		return true;
	}

	private int findFrom(CellContext query, SearchCommand command) {
		int count = getRowCount();
		if (count == 0)
			return -1;

		int first = 0;
		int last = count;
		if (currentRow > -1) {
			first = currentRow;
			// Example: with ten rows and currentRow 4, NEXT scans 5..9 and PREVIOUS scans 3 down
			// to 0. NORMAL scans 4..9, then wraps to 0..3.
			if (command == SearchCommand.QUICKSEARCH_NEXT && first < count-1) {
				first++;
			}
			else if (command == SearchCommand.QUICKSEARCH_PREVIOUS && first > 0) {
				first--;
				last = 0;
			}
		}
		
		// Search from first declared row to last declared:
		if (searchRange(query, first, last)) {
			// On a hit, searchRange has already set currentRow to the found row.
			return currentRow;
		}
			
		// that was a normal search and we should wrap around:
		if (command == SearchCommand.QUICKSEARCH_NORMAL && first > 0) {
			if (searchRange(query, 0, first))
				return currentRow;
		}
		
		// The NEXT / PREVIOUS searches do not wrap around:
		if (command == SearchCommand.QUICKSEARCH_NORMAL)
			return -1;
		
		// A failed NEXT or PREVIOUS returns the unchanged currentRow, so the current row stays
		// selected. That value is -1 if there was no match before.
		return currentRow;
	}

	public boolean searchRange(CellContext query, int first, int last) {
		int oldCurrent = currentRow;
		
		boolean forward = last > first;
		int increment = forward ? 1 : -1;
		
		AbstractTableModel model = (AbstractTableModel)getModel();
		
		// Rows are visited in range order and columns in searchColumns order. Null values are
		// skipped, and the first matching cell ends the search.
		for (int j = first; forward? j < last : j >= last; j += increment) {
			for (int column : searchColumns) {
				Object value = model.getValueAt(j, column);
				if (value == null) continue;
				if (matches(value, query)) {
					currentRow = j;
					// The old row repaints without the highlight and the new row repaints with it.
					if (oldCurrent > -1)
						model.fireTableRowsUpdated(oldCurrent, oldCurrent);
					model.fireTableRowsUpdated(currentRow, currentRow);
									
					return true;
				}
			}
		}
		
		// nothing found, repaint the current row:
		if (currentRow > -1)
			model.fireTableRowsUpdated(currentRow, currentRow);
		
		return false;
	}

	/**
	 * Matches on the value's toString; subclasses can override this to compare in another way.
	 */
	protected boolean matches(Object value, CellContext query) {
		return SearchMatcher.matches(value.toString(), query);
	}
	
	protected boolean wrapsAround() {
		return false;
	}

	/**
	 * The renderer instance is shared, so every call must set the query, using null for
	 * non-matching cells. Otherwise a highlight from another cell would carry over.
	 */
	@Override
	public Object getValueAt(int row, int column) {
		if (row == currentRow && isSearchColumn(column)) {
			setRendererQuery(row, column, handler.getSearchResult());
		} else
			setRendererQuery(row, column, null);
		
		return super.getValueAt(row, column);
	}
	
	private void setRendererQuery(int row, int column, CellContext query) {
		TableCellRenderer renderer = getCellRenderer(row, column);
		// Only renderers of this type take a query; other renderers are left as they are.
		if (renderer instanceof QuickSearchCellRenderer2)
			((QuickSearchCellRenderer2) renderer).setQuery(query);
	}

	private boolean isSearchColumn(int column) {
		for (int col : searchColumns) {
			if (col == column)
				return true;
		}
		
		return false;
	}
	
	@Override
	public void sortChanged(SortEvent event) {
		super.sortChanged(event);
		handler.refresh();
	}
	
	@Override
	protected void processMouseWheelEvent(MouseWheelEvent e) {
		// Wheel scrolling hides the hover popup before the table scrolls.
		cancelBusy();
		super.processMouseWheelEvent(e);
	}
}
