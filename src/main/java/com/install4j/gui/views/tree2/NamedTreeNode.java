package com.install4j.gui.views.tree2;

/**
 * Editor tree node for an entry, as opposed to a folder (NamedTreeNode2); its user object is the
 * label.
 */
public class NamedTreeNode extends BaseTreeNode {

    public NamedTreeNode(String name) {
        super(name);
    }
}
