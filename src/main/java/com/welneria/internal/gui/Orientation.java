package com.welneria.internal.gui;

import java.awt.LayoutManager;

import net.miginfocom.swing.MigLayout;

/**
 * The direction in which a panel lays out its components.
 */
public enum Orientation {
	HORIZONTAL,
	VERTICAL;

	/**
	 * A layout without insets that places the components in one row or one column.
	 */
	public LayoutManager createLayout() {
		return this == VERTICAL ? new MigLayout("insets 0, wrap", "[grow]") : new MigLayout("insets 0");
	}
}
