/*
 * Backs ItemListBase with a QuickSearchList over a DefaultListModel subclass. The model mirrors
 * the item list: inserts and removes land at the same index, and refreshItems rebuilds it
 * wholesale and scrolls to the origin. Selection hooks map straight onto the JList and its
 * selection model. createListView creates both the model and the list, so it must run before any
 * method that touches them. A double-click on a cell calls activateSelected, and FindAction is
 * created in createActions and registered in bindActions.
 */
package com.welneria.internal.gui.list;

import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.quicksearch.CellRendererBase;
import com.welneria.internal.gui.quicksearch.FindAction;
import com.welneria.internal.gui.quicksearch.QuickSearchList;
import com.welneria.internal.gui.quicksearch.QuickSearchListener;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

import org.jetbrains.annotations.NotNull;

abstract public class JListBase<E> extends ItemListBase<E> implements QuickSearchListener, ListSelectionListener {
	public static final String SELECTOR_LIST_NAME = "selectorList";

	private static final Rectangle EMPTY_RECT = new Rectangle(0, 0, 0, 0);

	public static class ContentModel<E> extends DefaultListModel<E> {
		/**
		 * Signals a content change for one row only, so that row repaints without a structural
		 * change.
		 */
		public void fireChanged(int anIndex) {
			fireContentsChanged(this, anIndex, anIndex);
		}
	}

	private ContentModel<E> model;
	private QuickSearchList list2;
	private FindAction listHelper;

	protected JListBase(Component dialogParent) {
		super(dialogParent);
	}

	protected void setSelectionModel(ListSelectionModel selModel) {
		list2.setSelectionModel(selModel);
	}

	@Override
	public JComponent getContent() {
		return list2;
	}

	@Override
	protected int getBaseHeight() {
		// Returns the lead selection index, -1 when nothing is selected, which ItemListBase uses
		// to shift the lead after moves.
		return list2.getSelectionModel().getLeadSelectionIndex();
	}

	@Override
	protected void setLeadIndex(int idx) {
		list2.getSelectionModel().setLeadSelectionIndex(idx);
	}

	@Override
	protected int[] getSelectedIndices() {
		return list2.getSelectedIndices();
	}

	protected int getMaxSelectedIndex() {
		return list2.getSelectionModel().getMaxSelectionIndex();
	}

	protected int getMinSelectedIndex() {
		return list2.getSelectionModel().getMinSelectionIndex();
	}

	@Override
	protected void selectIndex(int idx, boolean singleSelect) {
		// In single-selection mode a request to extend the selection still replaces it.
		if (singleSelect || list2.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
			list2.setSelectedIndex(idx);
		else
			list2.addSelectionInterval(idx, idx);
		list2.ensureIndexIsVisible(idx);
	}

	@Override
	protected void onItemRemoved(int idx) {
		model.remove(idx);
	}

	@Override
	protected void onItemInserted(E obj, int idx) {
		model.insertElementAt(obj, idx);
	}

	@Override
	protected int indexAt(Point point) {
		int idx = list2.locationToIndex(point);
		// locationToIndex returns the nearest cell, so reject points outside its bounds
		if (idx > -1 && !list2.getCellBounds(idx, idx).contains(point))
			return -1;
		return idx;
	}

	public void addSelectionListener(ListSelectionListener l) {
		list2.addListSelectionListener(l);
	}

	public void setSelectedItem(E item) {
		if (item == null)
			list2.clearSelection();
		else
			list2.setSelectedValue(item, true);
	}

	public void ensureVisible(int idx) {
		list2.ensureIndexIsVisible(idx);
	}

	protected void setItemAt(E itm, int idx) {
		// Both the list and the model are set at the same index, because getItems is live and the
		// model would otherwise fall out of step.
		getItems().set(idx, itm);
		model.set(idx, itm);
	}

	@Override
	protected void refreshItems() {
		model.clear();
		for (E item : getItems())
			model.addElement(item);
		// The model is rebuilt on the calling thread, but the scroll runs on the event thread:
		// immediately if already there, otherwise deferred.
		Runnable r = (() -> {
			list2.scrollRectToVisible(EMPTY_RECT);
		});
		if (!EventQueue.isDispatchThread())
			SwingUtilities.invokeLater(r);
		else
			r.run();
	}

	@Override
	protected void createListView() {
		// The model and list are built and configured before super.createListView, so subclass
		// overrides that run after the super call, like FileListBase's, can rely on them.
		model = new ContentModel<E>();
		list2 = new QuickSearchList<E>(model);
		list2.setCellRenderer(this.createCellRenderer());
		list2.setSelectionMode(getSelectionMode());
		list2.setName(getListName());
		super.createListView();
	}

	@NotNull
	protected String getListName() {
		return SELECTOR_LIST_NAME;
	}

	protected int getSelectionMode() {
		return ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
	}

	protected abstract CellRendererBase createCellRenderer();

	@Override
	protected void installMouseListener() {
		super.installMouseListener();
		list2.addListSelectionListener(this);
		list2.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click on empty space below the last cell is ignored, because indexAt
				// returns -1 there.
				if (e.getClickCount() == 2 && indexAt(e.getPoint()) >= 0)
					activateSelected();
			}
		});
	}

	protected void activateSelected() {
		if (supportsEdit() && getSelectedIndices().length == 1)
			onEdit();
	}

	public void selectItem(E item) {
		// Only fires a change event for the item's row; the selection is not touched.
		int idx = model.indexOf(item);
		model.fireChanged(idx);
	}

	protected void refreshIndex(int inx) {
		model.fireChanged(inx);
	}

	public void focusList2() {
		list2.requestFocus();
	}

	protected FindAction getListHelper() {
		return this.listHelper;
	}

	@Override
	protected void createActions() {
		super.createActions();
		listHelper = new FindAction(this);
	}

	@Override
	protected void bindActions() {
		super.bindActions();
		KeyBindings.registerAction(1, this, this.listHelper);
	}

	@Override
	public void startSearch() {
		list2.startSearch();
	}

	public void reloadList() {
		list2.cancelBusy();
	}
}
