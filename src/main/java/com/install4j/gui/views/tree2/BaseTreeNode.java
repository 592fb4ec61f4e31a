package com.install4j.gui.views.tree2;

import com.install4j.config.ProjectConfig;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Node of an editor tree. A node that wraps a config item re-roots it in applyConfig; the base
 * class passes the call on to the whole subtree.
 */
public class BaseTreeNode extends DefaultMutableTreeNode {

    public BaseTreeNode() {
    }

    public BaseTreeNode(Object userObject) {
        super(userObject);
    }

    /**
     * The position of the child among the children of this node, or -1 if it is no child of it.
     */
    public int getChildIndex(TreeNode child) {
        return getIndex(child);
    }

    /**
     * Whether this node stands for the same thing as the given new node, which is then not added
     * next to it.
     */
    public boolean canAccept(BaseTreeNode node) {
        return false;
    }

    /**
     * Called when the subtree is inserted into a tree of the given project, for example after a
     * drop; shadow is true when the nodes arrive as a copy.
     */
    public void applyConfig(ProjectConfig projectConfig, boolean shadow) {
        for (int i = 0; i < getChildCount(); i++) {
            ((BaseTreeNode)getChildAt(i)).applyConfig(projectConfig, shadow);
        }
    }
}
