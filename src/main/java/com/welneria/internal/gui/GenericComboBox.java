/*
 * Typed wrapper around JComboBox, with static helpers that set a renderer or a prototype display
 * value on combo boxes of any element type, raw ones included.
 */
package com.welneria.internal.gui;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

public class GenericComboBox<E> extends JComboBox<E> {

	public static <E> void applyRenderer(JComboBox<E> combo, ListCellRenderer r) {
		combo.setRenderer(r);
	}

	public static <E> void applyRawRenderer(JComboBox combo, ListCellRenderer r) {
		combo.setRenderer(r);
	}

	public static void applyPrototypeValue(JComboBox combo, Object prototypeDisplayValue) {
		combo.setPrototypeDisplayValue(prototypeDisplayValue);
	}

	/**
	 * Model that makes fireContentsChanged public, where AbstractListModel declares it protected,
	 * so code outside the model can tell listeners that items from index0 to index1 changed in
	 * place.
	 */
	public static class ListComboBoxModel<E> extends DefaultComboBoxModel<E> {
		public ListComboBoxModel() {
			super();
		}

		public ListComboBoxModel(E[] items) {
			super(items);
		}

		public ListComboBoxModel(Vector<E> v) {
			super(v);
		}

		@Override
		public void fireContentsChanged(Object source, int index0, int index1) {
			super.fireContentsChanged(source, index0, index1);
		}
	}

	public GenericComboBox(ComboBoxModel<E> aModel) {
		super(aModel);
	}

	public GenericComboBox(E[] items) {
		super(items);
	}

	public GenericComboBox(Vector<E> items) {
		super(items);
	}

	public GenericComboBox() {
		super();
	}

	@Override
	public void setRenderer(ListCellRenderer aRenderer) {
		super.setRenderer(aRenderer);
	}

}
