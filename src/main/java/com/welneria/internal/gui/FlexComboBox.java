package com.welneria.internal.gui;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.ComboBoxModel;

/**
 * Combo box with a minimum width of zero, so it can shrink to the available space.
 */
public class FlexComboBox<E> extends GenericComboBox<E> {
	public FlexComboBox(ComboBoxModel<E> model) {
		super(model);
	}

	public FlexComboBox(E[] items) {
		super(items);
	}

	public FlexComboBox(Vector<E> items) {
		super(items);
	}

	public FlexComboBox() {
		super();
	}

	@Override
	public Dimension getMinimumSize() {
		// Only the width is zeroed; the height minimum is kept from the base combo box.
		Dimension d = super.getMinimumSize();
		d.width = 0;
		return d;
	}
}
