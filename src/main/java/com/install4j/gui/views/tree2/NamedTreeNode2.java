package com.install4j.gui.views.tree2;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Editor tree node whose user object is its name, such as a folder or a category.
 */
public class NamedTreeNode2 extends BaseTreeNode {

    public NamedTreeNode2(String name) {
        super(name);
    }

    public String getName() {
        Object userObject = getUserObject();
        return userObject == null ? "" : userObject.toString();
    }

    /**
     * The names on the path from the root to this node joined with the separator, leaving out the
     * first skippedLevels nodes; with 1 the root is left out, so a node directly under the root
     * gives its own name and the root itself gives an empty string.
     */
    public String getPathName(int skippedLevels, char separator) {
        TreeNode[] path = getPath();
        StringBuilder builder = new StringBuilder();
        for (int i = skippedLevels; i < path.length; i++) {
            if (i > skippedLevels) {
                builder.append(separator);
            }
            Object userObject = ((DefaultMutableTreeNode)path[i]).getUserObject();
            builder.append(userObject == null ? "" : userObject.toString());
        }
        return builder.toString();
    }
}
