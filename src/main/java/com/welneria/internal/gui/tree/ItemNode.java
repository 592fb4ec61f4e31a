/*
 * Wraps a TreeItem in a DefaultMutableTreeNode so that a DefaultTreeModel can hold it. Display and
 * check queries are delegated to the item. setChecked updates the item, tells the model that this
 * node changed, and when asked recurses through the child nodes. Ordering and toString use the
 * item text, and hasCheckedAncestor walks the path from the root.
 */
package com.welneria.internal.gui.tree;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.jetbrains.annotations.NotNull;

/**
 * Nodes compare by their item text. compareTo casts its argument to ItemNode.
 */
public class ItemNode extends DefaultMutableTreeNode implements TreeItem, Comparable {

	/**
	 * Used only to report node changes. A null model skips the notification.
	 */
	private DefaultTreeModel model;
	private TreeItem item;

	
	
	public ItemNode(DefaultTreeModel model, TreeItem item) {
		super(item);
		this.model = model;
		this.item = item;
	}

	
	public DefaultTreeModel getModel() {
		return model;
	}
	
	
	
	@Override
	public boolean isChecked() {
		return item.isChecked();
	}

	
	
	@Override
	public boolean isSelectable() {
		// A node without an item counts as selectable and as checkable.
		return item == null ? true : item.isSelectable();
	}

	


	/**
	 * Does nothing for a non-checkable node. Otherwise the item is updated with the same recursive
	 * flag, the model repaints this node, and in recursive mode each child must be an ItemNode for
	 * the cast loop. Each child then repeats these steps, so non-checkable children are skipped
	 * along with their own subtrees.
	 */
	@Override
	public void setChecked(boolean checked, boolean recursive) {
		if (!isCheckable()) return;
		if (item != null) item.setChecked(checked, recursive);
		fireNodeChanged();
		if (recursive && children != null) {
			for (ItemNode node : (Vector<ItemNode>)(Vector)children) {
				node.setChecked(checked, true);
			}
		}
	}
	
	
	

	@Override
	public Icon getOpenIcon() {
		return item.getOpenIcon();
	}

	@Override
	public Icon getClosedIcon() {
		return item.getClosedIcon();
	}

	@Override
	public Icon getLeafIcon() {
		return item.getLeafIcon();
	}

	@Override
	public String getText() {
		return item.getText();
	}

	@Override
	public boolean isBold() {
		return item.isBold();
	}

	@Override
	public boolean isCheckable() {
		return item == null ? true : item.isCheckable();
	}
	
	
	@Override
	public Object getDisplayValue() {
		return item == null ? TreeItem.super.getDisplayValue() : item.getDisplayValue();
	}
	
	
	
	

	@Override
	public int compareTo(@NotNull Object o) {
		return getText().compareTo(((ItemNode)o).getText());
	}


	
	@Override
	public String toString() {
		return getText();
	}
	
	

	protected void fireNodeChanged() {
		if (model != null) {
			model.nodeChanged(this);
		}
	}


	
	/**
	 * getPath runs from the root to this node. Skipping this node means only strict ancestors
	 * count, and non-ItemNode entries such as a plain root are ignored.
	 */
	public boolean hasCheckedAncestor() {
		for (TreeNode tn : getPath()) {
			if (tn == this) continue;
			if (tn instanceof ItemNode && ((ItemNode)tn).isChecked()) return true;
		}
		return false;
	}

	
	
	/**
	 * Every ItemNode reports a check box. The renderer still hides it when the tree's check boxes
	 * are turned off.
	 */
	public boolean hasCheckBox() {
		return true;
	}
	
	
}
