package com.welneria.internal.gui.tree;

import com.jidesoft.swing.CheckBoxList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JList;

/**
 * Model of a list that shows a fixed list of objects. The items are the objects that the user
 * picked in that list: the checked ones in a check box list, else the selected ones.
 */
public class ObjectListModel<T> extends AbstractListModel<T> {

	private final List<T> objects;
	private final JList<?> list;

	public ObjectListModel(List<? extends T> objects, JList<?> list) {
		this.objects = new ArrayList<>(objects);
		this.list = list;
	}

	@Override
	public int getSize() {
		return objects.size();
	}

	@Override
	public T getElementAt(int index) {
		return objects.get(index);
	}

	/**
	 * The picked objects in the order of the model.
	 */
	public List<T> getItems() {
		List<?> picked = list instanceof CheckBoxList ? Arrays.asList(((CheckBoxList)list).getCheckBoxListSelectedValues()) : list.getSelectedValuesList();
		List<T> items = new ArrayList<>();
		for (T object : objects) {
			if (picked.contains(object)) {
				items.add(object);
			}
		}
		return items;
	}
}
