package com.install4j.gui.views.tree2;

import java.util.List;

/**
 * The data of a tree transfer: the transferred nodes on the left and, on the right, the nodes that
 * were expanded under them, so the same branches can be expanded again after the drop.
 */
public class NodeListPair {
    private final List<BaseTreeNode> left;
    private final List<BaseTreeNode> right;

    public NodeListPair(List<BaseTreeNode> left, List<BaseTreeNode> right) {
        this.left = left;
        this.right = right;
    }

    public List<BaseTreeNode> getLeft() {
        return left;
    }

    public List<BaseTreeNode> getRight() {
        return right;
    }
}
