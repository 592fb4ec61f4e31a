/*
 * Implements a filterable selection panel on top of a JList. The base class is handed the items
 * and options, and initComponents builds a QuickSearchList on a DefaultListModel. When filtering
 * is active, that model is wrapped in a QuickListFilterField, and the list then shows the filter's
 * display model. New items always go into the underlying DefaultListModel, which is reached
 * through getListModel. Selection queries read the list, so they see the filtered view.
 */
package com.welneria.internal.gui;

import com.welneria.internal.gui.quicksearch.QuickSearchList;
import com.jidesoft.grid.QuickFilterField;
import com.jidesoft.list.QuickListFilterField;

import java.awt.Window;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class FilterableListPanel<E> extends FilterableListBase<E> {
	
	private JList<E> list;
	private QuickListFilterField filterField;
	
	public FilterableListPanel(Window parent, List<E> items, @Nls String title, @Nls String explain,
			int selectionMode, int listMode) {
		super(parent, items, title, explain, selectionMode, listMode);
	}
	
	@Override
	protected JComponent getListComponent() {
		return list;
	}
	
	@Override
	protected QuickFilterField getFilterFieldComponent() {
		return filterField;
	}
	
	@Override
	protected ListSelectionModel getSelectionModel() {
		return list.getSelectionModel();
	}
	
	@Override
	public E getSelectedItem() {
		return list.getSelectedValue();
	}
	
	@Override
	public List<E> getSelectedItems() {
		return list.getSelectedValuesList();
	}
	
	@Override
	public void setItems(java.util.List<E> items) {
		super.setItems(items);
		DefaultListModel<E> listModel = getListModel();
		listModel.removeAllElements();
		for (E item : items) {
			listModel.addElement(item);
		}
		// Refreshes the displayed model so the new items pass through the current filter text.
		if (isFilterActive()) {
			filterField.getDisplayListModel().refresh();
		}
	}
	
	protected JList<E> getList() {
		return list;
	}
	
	/**
	 * Once a filter exists, the list's own model is the filter's display model, so the source
	 * model has to come from the filter field. Both casts hold only because initComponents created
	 * DefaultListModels.
	 */
	protected DefaultListModel<E> getListModel() {
		if (filterField == null) {
			return (DefaultListModel<E>)list.getModel();
		}
		return (DefaultListModel<E>)filterField.getListModel();
	}
	
	@Override
	protected void initComponents() {
		list = new QuickSearchList<>(new DefaultListModel<>());
		list.setSelectionMode(getSelectionMode());
		if (isFilterActive()) {
			filterField = UiStyles.bindEnabled(new QuickListFilterField(list.getModel()), list);
			// The filter field captured the original model before this swap, so it filters the
			// full item set while the list shows only the result.
			list.setModel(filterField.getDisplayListModel());
		}
		super.initComponents();
	}
	
	@Override
	protected boolean hasSelection() {
		return list.getSelectedIndex() > -1;
	}
	
	@Override
	protected @Nls @NotNull String getStartSearchLabel() {
		return SwingMessages.getMessage("list.start.search.label");
	}
	
}
