package com.welneria.internal.classpath;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A package or a class in the tree of a class source. The root has no name.
 */
public class ClassTreeNode extends DefaultMutableTreeNode {

    private final String name;
    private final boolean folder;

    /**
     * Creates the root node.
     */
    public ClassTreeNode() {
        this("", true);
    }

    public ClassTreeNode(String name, boolean folder) {
        super(name, folder);
        this.name = name;
        this.folder = folder;
    }

    public String getName() {
        return name;
    }

    /**
     * Whether the node is a package rather than a class.
     */
    public boolean isPackage() {
        return folder;
    }

    @Override
    public String toString() {
        return name;
    }
}
