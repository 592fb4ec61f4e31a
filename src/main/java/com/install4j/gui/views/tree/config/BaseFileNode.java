package com.install4j.gui.views.tree.config;

import com.install4j.gui.views.tree2.NamedTreeNode2;

/**
 * File set node at the top of the distribution tree; its children are the installation roots.
 */
public abstract class BaseFileNode extends NamedTreeNode2 {

    protected BaseFileNode(String name) {
        super(name);
    }

    /**
     * The ID of the file set, empty for the default file set.
     */
    public abstract String getFileSetId();
}
