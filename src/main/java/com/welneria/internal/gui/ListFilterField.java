package com.welneria.internal.gui;

import com.jidesoft.list.QuickListFilterField;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/**
 * Filter field over a list model that shows the common filter hint while it is empty.
 */
public class ListFilterField extends QuickListFilterField {

	public ListFilterField() {
		this(new DefaultListModel<>());
	}

	public ListFilterField(ListModel<?> listModel) {
		super(listModel);
		HintSupport.bindHintLabel(getTextField(), SwingMessages.getMessage("filter.hint.label"));
	}
}
