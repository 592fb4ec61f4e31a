/*
 * Shows a list of row items in a sortable JTable inside the dialog that FilterableListBase lays
 * out. The superclass constructor calls initComponents, which builds the model, table, sorter and
 * optional filter field, and then calls setItems, which fills the rows list. The table model reads
 * that list directly, and a filter text installs a row filter on the sorter. Selected view rows
 * are converted back to model indexes before items are looked up.
 */
package com.welneria.internal.gui;

import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ColumnSpec;
import com.welneria.internal.gui.treetable.EnumRow;
import com.jidesoft.grid.QuickFilterField;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * A modal dialog in which the user chooses rows from a table, one row per item and one column per
 * column definition. The filter field narrows the rows to those whose text in the filter columns
 * matches. The table is created in initComponents, which means the getters that use it must not be
 * called before then.
 */
public abstract class FilterableTableSelector<E extends EnumRow<?>> extends FilterableListBase<E> {

	/**
	 * Passed to ColumnSpec.applyColumnSettings as the minimum width for the columns.
	 */
	private static final int MIN_COLUMN_WIDTH = 50;

	/**
	 * These fields have no initializers on purpose: the superclass constructor calls
	 * initComponents and setItems before this class's field initializers would run, so an
	 * initializer would overwrite the values set there.
	 */
	private List<E> rows;
	private RowModel model;
	private JTable table;
	private TableRowSorter<TableModel> sorter;
	private QuickFilterField filterField;

	protected FilterableTableSelector(Window parent, List<E> items, @Nls String title, @Nls String explain, int width, int height) {
		super(parent, items, title, explain, width, height);
	}

	/**
	 * The columns of the table in model order.
	 */
	protected abstract Column[] getColumnDefinitions();

	/**
	 * The model indexes of the columns whose text the filter field matches.
	 */
	protected abstract int[] getColumnWidths();

	@Override
	protected void initComponents() {
		// Starts empty so the model reports zero rows until setItems runs.
		rows = new ArrayList<>();
		model = new RowModel(getColumnDefinitions());
		table = new JTable(model);
		table.setSelectionMode(getSelectionMode());
		table.getTableHeader().setReorderingAllowed(false);
		sorter = new TableRowSorter<>(model);
		table.setRowSorter(sorter);
		ColumnSpec.applyColumnSettings(table, getColumnDefinitions(), MIN_COLUMN_WIDTH);
		// When the filter is off, filterField stays null and the superclass shows the search hint
		// label in its place.
		if (isFilterActive()) {
			filterField = UiStyles.bindEnabled(new QuickFilterField() {
				@Override
				public void applyFilter(String text) {
					filterRows(text);
				}
			}, table);
		}
		super.initComponents();
	}

	private void filterRows(String text) {
		int[] filterColumns = getColumnWidths();
		sorter.setRowFilter(new RowFilter<TableModel, Integer>() {
			@Override
			public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
				// A row is kept as soon as any filter column matches; with filter columns {0, 2},
				// a match in column 2 alone is enough.
				for (int column : filterColumns) {
					Object value = entry.getValue(column);
					if (filterField.matches(value == null ? null : value.toString(), text)) {
						return true;
					}
				}
				// With no filter columns, every row stays visible whatever the text.
				return filterColumns.length == 0;
			}
		});
	}

	@Override
	protected JComponent getListComponent() {
		return table;
	}

	@Override
	protected QuickFilterField getFilterFieldComponent() {
		return filterField;
	}

	@Override
	protected ListSelectionModel getSelectionModel() {
		return table.getSelectionModel();
	}

	@Override
	public E getSelectedItem() {
		int row = table.getSelectedRow();
		// The selected index is in view order, which sorting and filtering change; e.g. after a
		// filter, view row 0 may be model row 3, so it is converted before indexing rows.
		return row < 0 ? null : rows.get(table.convertRowIndexToModel(row));
	}

	@Override
	public List<E> getSelectedItems() {
		List<E> selected = new ArrayList<>();
		for (int row : table.getSelectedRows()) {
			selected.add(rows.get(table.convertRowIndexToModel(row)));
		}
		return selected;
	}

	@Override
	public void setItems(List<E> items) {
		// The list is copied, so later changes to the caller's list do not reach the table. The
		// model is notified so the table and sorter reread it, then super updates the OK button
		// for the new rows.
		rows = new ArrayList<>(items);
		model.fireTableDataChanged();
		super.setItems(items);
	}

	protected JTable getTable() {
		return table;
	}

	@Override
	protected boolean hasSelection() {
		// getSelectedRow returns -1 when nothing is selected.
		return table.getSelectedRow() > -1;
	}

	@Override
	protected @Nls @NotNull String getStartSearchLabel() {
		return SwingMessages.getMessage("list.start.search.label");
	}

	private class RowModel extends AbstractTableModel {
		private final Column[] columns;

		RowModel(Column[] columns) {
			this.columns = columns;
		}

		@Override
		public int getRowCount() {
			// Reads the outer rows field on each call, so the new list that setItems stores is
			// seen without making a new model.
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return columns[column].getSpec().getTitle();
		}

		@Override
		public Class<?> getColumnClass(int column) {
			Class<?> type = columns[column].getSpec().getType();
			// A column spec without a type falls back to Object.class.
			return type != null ? type : Object.class;
		}

		@Override
		public Object getValueAt(int row, int column) {
			return rows.get(row).getValueAt(column);
		}
	}
}
