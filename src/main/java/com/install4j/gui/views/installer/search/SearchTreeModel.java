/*
 * Fills the result tree by adding, under the root, the nodes for each match's path. A null list
 * adds nothing.
 */
package com.install4j.gui.views.installer.search;

import com.install4j.gui.views.tree.ItemTreeModel;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class SearchTreeModel extends ItemTreeModel<SearchMatch> {

    @Override
    protected void populate(List<SearchMatch> searchResults) {
        if (searchResults == null) {
            return;
        }
        DefaultMutableTreeNode root = getRootNode();
        for (SearchMatch searchMatch : searchResults) {
            addItemNodes(root, searchMatch.getPaths());
        }
    }
}
