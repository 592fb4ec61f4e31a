/*
 * Supplies per-node policy: subclasses give each tree node an int mode; by default every node is
 * included and none is followed.
 */
package com.install4j.build2;

public abstract class NodeAttributes {

    public abstract int getMode(TreeNode2 treeNode);

    public boolean shouldInclude(TreeNode2 target) {
        return true;
    }

    public boolean shouldFollow(TreeNode2 treeNode) {
        return false;
    }
}
