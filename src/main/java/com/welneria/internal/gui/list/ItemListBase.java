/*
 * Owns the authoritative item list and keeps a subclass view in step through abstract hooks.
 * insertItem and removeItem change the list first and then call onItemInserted or onItemRemoved
 * with the same index. replaceAll and layoutComponents rebuild the whole view through
 * refreshItems. Selection is read and set only by index, and updateEnabled derives the edit,
 * remove and move action states from it. The list is created in initialize before
 * super.initialize, so it is null until then.
 */
package com.welneria.internal.gui.list;

import com.welneria.internal.gui.listpanel.ListPanel;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

abstract public class ItemListBase<E> extends ListPanel {
	/**
	 * getItems exposes this live list, so any direct change to it must also update the view, as
	 * JListBase.setItemAt does.
	 */
	private List<E> items;

	protected ItemListBase(Component dialogParent) {
		super(dialogParent);
	}

	protected abstract void refreshItems();

	protected abstract int getBaseHeight();

	protected abstract void setLeadIndex(int idx);

	protected abstract int[] getSelectedIndices();

	protected abstract void onItemRemoved(int idx);

	protected abstract void onItemInserted(E obj, int idx);

	protected abstract int indexAt(Point point);

	protected abstract void selectIndex(int idx, boolean singleSelect);

	public void replaceAll(List<? extends E> list) {
		items.clear();
		items.addAll(list);
		refreshItems();
		updateEnabled();
	}

	@Override
	protected void initialize() {
		items = new ArrayList<E>();
		super.initialize();
	}

	@Override
	protected boolean hitTest(Point point) {
		int idx = indexAt(point);
		if (idx == -1)
			return false;
		// clicking an already selected item extends the selection instead of replacing it
		boolean singleSelect = true;
		for (int selIdx : getSelectedIndices())
			if (selIdx == idx) {
				singleSelect = false;
				break;
			}
		selectIndex(idx, singleSelect);
		return true;
	}

	public E getSelectedItem() {
		int[] selected = getSelectedIndices();
		// Returns null unless exactly one item is selected; findSelectedItem behaves the same way.
		return selected.length == 1 ? getItems().get(selected[0]) : null;
	}

	public List<E> copyItems() {
		// Returns a snapshot, whereas getItems returns the live list.
		return new ArrayList<E>(items);
	}

	public int itemCount() {
		return items.size();
	}

	public void copyItemsTo(List<E> list) {
		list.clear();
		list.addAll(items);
	}

	protected final E removeItem(int inx) {
		E val = items.remove(inx);
		onItemRemoved(inx);
		return val;
	}

	protected final void insertItem(E val, int inx) {
		items.add(inx, val);
		onItemInserted(val, inx);
		return;
	}

	protected final void addItem(E val) {
		insertItem(val, itemCount());
	}

	protected List<E> getItems() {
		return items;
	}

	protected List<E> getSelectedItems() {
		int[] sel = getSelectedIndices();
		List<E> list = new ArrayList<E>(sel.length);
		for (int selIdx : sel)
			list.add(items.get(selIdx));
		return list;
	}

	protected E findSelectedItem() {
		int[] sel = getSelectedIndices();
		if (sel.length != 1)
			return null;
		int idx = sel[0];
		return getItems().get(idx);
	}

	@Override
	protected void layoutComponents() {
		super.layoutComponents();
		refreshItems();
	}

	@Override
	protected void updateEnabled() {
		super.updateEnabled();
		if (!isEnabled())
			return;
		int[] sel = getSelectedIndices();
		if (supportsEdit())
			getEditAction().setEnabled(sel.length == 1 ? true : false);

		boolean bActionsEnabled = isActionEnabled();

		if (supportsRemove())
			getRemoveAction().setEnabled(sel.length > 0 && bActionsEnabled);

		boolean bContigSel = isContiguous(sel);
		// Moves need one contiguous block not already at the edge. With 5 items and {2,3}
		// selected, both moves are enabled; with {3,4} selected, only up is.
		boolean bMoveUpEnabled = bContigSel && sel[0] > 0;
		boolean bMoveDownEnabled = bContigSel && sel[sel.length - 1] < itemCount() - 1;
		if (supportsMove()) {
			getMoveUpAction().setEnabled(bMoveUpEnabled && bActionsEnabled);
			getMoveDownAction().setEnabled(bMoveDownEnabled && bActionsEnabled);
		}
	}

	protected void selectLast() {
		selectAndReveal(itemCount() - 1, true);
	}

	protected void selectFirst() {
		if (itemCount() > 0)
			selectAndReveal(0, true);
	}

	@Override
	protected void onRemove() {
		if (!confirmDelete(getSelectedIndices().length > 1))
			return;

		removeSelectedItems();

		modified();
	}

	protected void removeSelectedItems() {
		final int[] selIndices = getSelectedIndices();
		int highSelIndex = -1;
		// Removing from the highest index down keeps the lower indices still to be removed valid.
		// highSelIndex ends as the lowest selected index, and selectAndReveal clamps it: with 4
		// items and {1,3} selected, two items remain and index 1 is selected.
		for (int i = selIndices.length - 1; i >= 0; i--) {
			int inx = selIndices[i];
			highSelIndex = inx;
			removeItem(inx);
		}

		if (highSelIndex > -1)
			selectAndReveal(highSelIndex, true);
	}

	@Override
	protected void onMoveUp() {
		int[] selIndices = getSelectedIndices();
		if (!isContiguous(selIndices))
			return;
		int minSelIndex = selIndices[0];
		if (minSelIndex == 0)
			return;
		int base = getBaseHeight();
		// Ascending order moves each item into the slot its upper neighbour just left. With {2,3}
		// selected, item 2 goes to 1 and item 3 to 2, so the displaced item ends at 3. Passing
		// false to selectAndReveal adds to the selection instead of replacing it.
		for (int idx : selIndices) {
			E obj = removeItem(idx);
			int newIndex = idx - 1;
			insertItem(obj, newIndex);
			selectAndReveal(newIndex, false);
		}
		if (base > -1)
			setLeadIndex(base - 1);

		modified();
	}

	@Override
	protected void onMoveDown() {
		int[] selIndices = getSelectedIndices();
		if (!isContiguous(selIndices))
			return;
		int maxSelIndex = selIndices[selIndices.length - 1];
		if (maxSelIndex == itemCount() - 1)
			return;
		int base = getBaseHeight();
		// Walks from the bottom for the mirror reason: moving the lowest item first would
		// overwrite the slot the next one needs.
		for (int i = selIndices.length - 1; i >= 0; i--) {
			int idx = selIndices[i];
			E obj = removeItem(idx);
			int newIndex = idx + 1;
			insertItem(obj, newIndex);
			selectAndReveal(newIndex, false);
		}
		if (base > -1)
			setLeadIndex(base + 1);

		modified();
	}

	private void selectAndReveal(int selIndex, boolean singleSelect) {
		int amax = itemCount() - 1;
		// Clamps to the last index, so on an empty list the index becomes -1 and nothing is
		// selected. selectLast relies on this.
		selIndex = Math.min(selIndex, amax);
		if (selIndex > -1)
			selectIndex(selIndex, singleSelect);
	}
}
