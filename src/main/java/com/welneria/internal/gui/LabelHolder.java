package com.welneria.internal.gui;

/**
 * Connects a component that lets the user choose one of several labelled items to the code that
 * receives the choice.
 */
public class LabelHolder {

	private LabelHolder() {
	}

	/**
	 * Receives the item that the user chose.
	 */
	public interface ItemSource<T> {
		void accept(T item);
	}

	/**
	 * A component that reports the chosen item to an item source.
	 */
	public interface Bindable<T> {
		void bindItemSource(ItemSource<T> source);
	}
}
