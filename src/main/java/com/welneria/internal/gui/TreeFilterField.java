package com.welneria.internal.gui;

import com.jidesoft.tree.QuickTreeFilterField;

import javax.swing.tree.TreeModel;

/**
 * Filter field over a tree model that shows the common filter hint while it is empty.
 */
public class TreeFilterField extends QuickTreeFilterField {

	public TreeFilterField(TreeModel treeModel) {
		super(treeModel);
		HintSupport.bindHintLabel(getTextField(), SwingMessages.getMessage("filter.hint.label"));
	}
}
