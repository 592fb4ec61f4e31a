package com.install4j.gui.views.tree;

import com.welneria.internal.gui.tree.TreeItem;

import java.util.List;

/**
 * Receives a path of tree items, ordered from the root downwards, and selects what it leads to.
 * Implementations may remove the items that they resolve from the list.
 */
public interface SelectionConsumer {
    void accept(List<TreeItem> items);
}
