/*
 * Describes an entry shown in the check trees: its check state, icons, text, style and whether it
 * can be checked or selected.
 */
package com.welneria.internal.gui.tree;

import javax.swing.Icon;

public interface TreeItem {

	public abstract boolean isChecked();

	/**
	 * The recursive flag asks for the item's descendants to follow the same state. What that means
	 * is up to each implementation.
	 */
	public abstract void setChecked(boolean checked, boolean recursive);

	
	public abstract Icon getOpenIcon();

	public abstract Icon getClosedIcon();

	public abstract Icon getLeafIcon();

	public abstract String getText();

	public abstract boolean isBold();

	public abstract boolean isCheckable();
	
	public abstract boolean isSelectable();

	/**
	 * By default the renderer shows the plain text. Implementations can return styled values for
	 * the label to format.
	 */
	default public Object getDisplayValue() {
		return getText();
	}
}
