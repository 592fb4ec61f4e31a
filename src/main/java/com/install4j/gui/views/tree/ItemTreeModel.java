package com.install4j.gui.views.tree;

import com.welneria.internal.gui.tree.ItemNode;
import com.welneria.internal.gui.tree.TreeItem;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree model that shows paths of tree items for a list of results. Subclasses turn each result
 * into nodes below the hidden root.
 */
public abstract class ItemTreeModel<T> extends DefaultTreeModel {

    protected ItemTreeModel() {
        super(new DefaultMutableTreeNode());
    }

    public DefaultMutableTreeNode getRootNode() {
        return (DefaultMutableTreeNode) getRoot();
    }

    /**
     * Replaces all nodes; null leaves the tree empty.
     */
    public void setItems(List<T> items) {
        getRootNode().removeAllChildren();
        populate(items);
        reload();
    }

    protected abstract void populate(List<T> items);

    /**
     * Adds the path below the parent node. The path is ordered from its deepest item to its
     * top-level item, as the bean walker collects it, so the nodes are created in the reverse
     * order. Items that the parent already shows at the same place are shared.
     */
    protected void addItemNodes(DefaultMutableTreeNode parent, List<TreeItem> path) {
        DefaultMutableTreeNode current = parent;
        for (int i = path.size() - 1; i >= 0; i--) {
            TreeItem item = path.get(i);
            DefaultMutableTreeNode child = findChild(current, item);
            if (child == null) {
                child = new ItemNode(this, item);
                current.add(child);
            }
            current = child;
        }
    }

    private DefaultMutableTreeNode findChild(DefaultMutableTreeNode parent, TreeItem item) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
            if (child instanceof ItemNode && item.equals(child.getUserObject())) {
                return child;
            }
        }
        return null;
    }
}
