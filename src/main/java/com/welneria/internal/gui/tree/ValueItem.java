/*
 * Implements a checkable TreeItem holding a single value, drawing its text from the value's
 * toString and using one icon for all states. The static helpers build one item per value, with
 * the check state taken from membership in a checked list, and read back the checked values in
 * item order. Each check change marks the owning CheckTree dirty, and a change that flips the
 * state also fires its listeners.
 */
package com.welneria.internal.gui.tree;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class ValueItem<T> implements TreeItem {

	private T value;
	private Icon icon;
	private boolean checked;
	
	
	
	/**
	 * Returns a read-only list of count entries that all refer to the same icon, suitable as the
	 * icons argument of create.
	 */
	public static List<Icon> repeatIcon(final Icon icon, final int count) {
		return new AbstractList<Icon>() {
			public Icon iconAt(int i) {
				return icon;
			}
			
			@Override
			public int size() {
				return count;
			}

			@Override
			public Icon get(int index) {
				return iconAt(index);
			}
		};
	}
	
	
	public static <T> List<ValueItem<T>> create(List<T> all, List<T> checked, CheckTree tree) {
		return create(all, (List<Icon>)null, checked, tree);
	}
	
	
	
	/**
	 * The icons list, when given, is read by position and must hold at least as many entries as
	 * all. Checked state uses contains, i.e. equals. For example, all [a, b, c] with checked [b]
	 * yields three items with only b checked.
	 */
	public static <T> List<ValueItem<T>> create(List<T> all, List<Icon> icons, List<T> checked, CheckTree tree) {
		List<ValueItem<T>> ret = new ArrayList<>(all.size());
		for (int i = 0; i < all.size(); i++) {
			T val = all.get(i);
			boolean check = checked.contains(val);
			Icon icon = icons == null ? null : icons.get(i);
			ret.add(new ValueItem<T>(tree, val, icon, check));
		}
		return ret;
	}
	
	
	
	/**
	 * A null list gives an empty result. Order follows the items.
	 */
	public static <T> List<T> checkedValues(List<ValueItem<T>> items) {
		ArrayList<T> ret = new ArrayList<>();
		if (items != null) {
			for (ValueItem<T> item : items) {
				if (item.isChecked()) {
					ret.add(item.getValue());
				}
			}
		}
		return ret;
	}
	
	

	/**
	 * Defaults to true. When false, ItemNode ignores setChecked calls for this item.
	 */
	private boolean checkable = true;
	private CheckTree tree;
	
	
	
	public ValueItem(CheckTree tree, T value, Icon icon, boolean checked) {
		this.tree = tree;
		this.value = value;
		this.icon = icon;
		this.checked = checked;
	}

	



	
	@Override
	public Icon getOpenIcon() {
		return icon;
	}

	@Override
	public Icon getClosedIcon() {
		return icon;
	}

	@Override
	public Icon getLeafIcon() {
		return icon;
	}

	@Override
	public String getText() {
		return getValue().toString();
	}

	@Override
	public boolean isBold() {
		return false;
	}

	
	
	
	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}
	
	
	@Override
	public boolean isCheckable() {
		return checkable;
	}

	
	@Override
	public boolean isChecked() {
		return checked;
	}

	
	@Override
	public boolean isSelectable() {
		return true;
	}

	
	public boolean isExpandable() {
		return false;
	}
	
	

	public T getValue() {
		return value;
	}


	
	@Override
	public void setChecked(boolean checked, boolean recursive) {
		// The tree is marked dirty on every call, but listeners hear only of real changes. Setting
		// an already-checked item to true fires nothing. The recursive flag is ignored, since a
		// ValueItem has no children.
		boolean changed = this.checked != checked;
		this.checked = checked;
		tree.setDirty(true);
		if (changed) {
			tree.fireStateChanged(this);
		}
	}

}
