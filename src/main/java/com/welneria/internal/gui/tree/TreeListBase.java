/*
 * Adapts ItemListBase to a CheckTree whose root children are the list items, so each list index
 * maps to a root child index. Item insertions and removals are applied through DefaultTreeModel
 * calls, which notify the tree. Selection reads and writes go through tree paths. createListView
 * must build the tree before the base view setup runs. installMouseListener adds a selection
 * listener that refreshes the enabled state and then calls the onSelectionChanged hook.
 */
package com.welneria.internal.gui.tree;

import java.awt.Component;
import java.awt.Point;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.welneria.internal.gui.list.ItemListBase;

public abstract class TreeListBase<E extends TreeItem> extends ItemListBase<E> {

	private CheckTree tree;


	protected TreeListBase(Component parent) {
		super(parent);
	}


	/**
	 * Matches nodes by identity with the item and selects the first match, scrolling it into view.
	 * Nothing happens if no node holds that exact object.
	 */
	public void selectItem(E item) {
		Enumeration<?> en = getRootNode().children();
		while (en.hasMoreElements()) {
			ItemNode node = (ItemNode)en.nextElement();
			if (node.getUserObject() == item) {
				TreePath path = new TreePath(node.getPath());
				tree.setSelectionPath(path);
				tree.scrollPathToVisible(path);
				break;
			}
		}
	}
	
	
	@Override
	protected void refreshItems() {
		tree.setItems(getItems());
	}
	
	

	@Override
	public JComponent getContent() {
		return tree;
	}

	
	@Override
	protected int getBaseHeight() {
		// -1 is returned as the base height for the tree view.
		return -1;
	}
	
	
	/**
	 * The tree tracks its own lead selection, so the list's lead index is ignored.
	 */
	@Override
	protected void setLeadIndex(int leadIndex) {}
	
	
	@Override
	protected int[] getSelectedIndices() {
		TreePath path = tree.getSelectionPath();
		if (path == null) return new int[0];
		ItemNode node = (ItemNode)path.getLastPathComponent();
		// The selected node's position among its parent's children, which for root children is the
		// list index.
		return new int[] { node.getParent().getIndex(node) };
	}
	
	
	@Override
	protected void selectIndex(int index, boolean replaceSelection) {
		ItemNode node = (ItemNode)getRootNode().getChildAt(index);
		// Editing is stopped before each selection or structure change so that no editor stays
		// open on a moved or removed row.
		tree.stopEditing();
		tree.setSelectionPath(new TreePath(node.getPath()));
	}
	
	
	@Override
	protected void onItemRemoved(int index) {
		ItemNode child = (ItemNode)getRootNode().getChildAt(index);
		tree.stopEditing();
		// removeNodeFromParent fires the model's removal event itself, so the tree updates without
		// a full reload.
		getTreeModel().removeNodeFromParent(child);
	}
	
	
	@Override
	protected void onItemInserted(E item, int index) {
		ItemNode node = new ItemNode(getTreeModel(), item);
		tree.stopEditing();
		getTreeModel().insertNodeInto(node, getRootNode(), index);
	}
	
	
	@Override
	protected int indexAt(Point point) {
		TreePath path = tree.getPathForLocation(point.x, point.y);
		// -1 means no row is under the point.
		if (path == null) return -1;
		ItemNode node = (ItemNode)path.getLastPathComponent();
		return node.getParent().getIndex(node);
	}
	
	
	protected CheckTree getTree() {
		return tree;
	}
	
	
	@Override
	protected void createListView() {
		// The tree must exist before super.createListView, which may call getContent.
		tree = new CheckTree();
		super.createListView();
	}
	
	
	@Override
	protected void installMouseListener() {
		super.installMouseListener();
		// Reports lead paths only. Either path may be null when the selection is cleared or first
		// set.
		tree.addTreeSelectionListener(e -> {
			updateEnabled();
			onSelectionChanged(e.getNewLeadSelectionPath(), e.getOldLeadSelectionPath());
		});
	}
	
	
	
	protected void onSelectionChanged(TreePath newSelection, TreePath prevSelection) {
	}
	
	
	protected DefaultTreeModel getTreeModel() {
		return (DefaultTreeModel)tree.getModel();
	}
	
	
	protected DefaultMutableTreeNode getRootNode() {
		return (DefaultMutableTreeNode)getTreeModel().getRoot();
	}
	
	
}
