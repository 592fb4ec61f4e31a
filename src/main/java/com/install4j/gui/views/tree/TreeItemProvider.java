package com.install4j.gui.views.tree;

import com.welneria.internal.gui.tree.TreeItem;

/**
 * A tree node that stands for a tree item, so that a selection path can be turned into items.
 */
public interface TreeItemProvider {
    TreeItem getItem();
}
