/*
 * Provides a flat check list built on BaseTree. Items are children of a hidden, empty root, and
 * the root's handles are hidden as well. setItems rebuilds the children and clears the dirty flag.
 * ValueItem sets the flag again through setDirty and notifies change listeners through
 * fireStateChanged whenever a check state actually changes. getItems and isItemChecked read back
 * through the root's children by position.
 */
package com.welneria.internal.gui.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class CheckTree extends BaseTree {

	/**
	 * Cleared by setItems. Set by items through the package-private setDirty, so it records
	 * whether any check changed since the last reload.
	 */
	private boolean dirty = false;
	/**
	 * Kept in a HashSet, so adding the same listener twice registers it only once, and listeners
	 * are called in no fixed order.
	 */
	private Set<ChangeListener> listeners = new HashSet<>();
	
	public CheckTree() {
		super(new DefaultTreeModel(new DefaultMutableTreeNode()));
	}


	@Override
	protected boolean showsRootHandles() {
		return false;
	}
	
	@Override
	protected boolean isRootVisibleDefault() {
		return false;
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}
	
	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	public boolean isDirty() {
		return dirty;
	}

	void setDirty(boolean dirty) {
		this.dirty = dirty;
	}


	public void setItems(List<? extends TreeItem> items) {
		dirty = false;
		// Any exception from ending an edit is swallowed, so the reload still goes ahead.
		try {
			stopEditing();
		}
		catch (Exception ex) {}
		DefaultTreeModel model = (DefaultTreeModel)getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
		root.removeAllChildren();
		for (TreeItem item : items) {
			root.add(new ItemNode(model, item));
		}
		// A single structure-changed event for the root lets the tree rebuild all rows at once
		// after the bulk replacement.
		model.nodeStructureChanged(root);
	}
	
	
	public List<TreeItem> getItems() {
		DefaultMutableTreeNode node = getRootNode();
		List<TreeItem> ret = new ArrayList<>(node.getChildCount());
		for (int i = 0; i < node.getChildCount(); i++) {
			// Returns the TreeItem each node wraps, in child order.
			ret.add((TreeItem)getItemNode(i).getUserObject());
		}
		return ret;
	}
	
	
	/**
	 * The index is the item's position among the root's children, the same order setItems
	 * received.
	 */
	public boolean isItemChecked(int index) {
		return getItemNode(index).isChecked();
	}
	
	
	private DefaultMutableTreeNode getRootNode() {
		return (DefaultMutableTreeNode)getModel().getRoot();
	}
	
	private ItemNode getItemNode(int index) {
		return (ItemNode)getRootNode().getChildAt(index);
	}
	

	/**
	 * A single event object carries the changed item as its source and is shared by every
	 * listener.
	 */
	void fireStateChanged(Object source) {
		ChangeEvent evt = new ChangeEvent(source);
		for (ChangeListener listener : listeners) {
			listener.stateChanged(evt);
		}
	}
}
