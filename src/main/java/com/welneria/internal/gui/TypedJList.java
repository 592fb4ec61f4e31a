package com.welneria.internal.gui;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List whose renderer may be declared for a wider element type than the list's own.
 */
public class TypedJList<E> extends JList<E> {

	/**
	 * Sets a renderer written for another element type, such as a raw or Object renderer, on a
	 * typed list.
	 */
	@SuppressWarnings("unchecked")
	public static <E> void setRenderer(JList<E> list, ListCellRenderer<?> renderer) {
		list.setCellRenderer((ListCellRenderer<? super E>) renderer);
	}
}
