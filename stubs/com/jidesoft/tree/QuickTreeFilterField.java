// Stand-in for JIDE Grids' QuickTreeFilterField (commercial, not on Maven Central): a filter field
// over a tree model; the tree shows getDisplayTreeModel(), which keeps only the nodes whose text
// matches (see FilterableTreeModel for the options).
package com.jidesoft.tree;

import com.jidesoft.grid.QuickFilterField;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class QuickTreeFilterField extends QuickFilterField {
    private final FilterableTreeModel displayTreeModel;
    private JTree tree;

    public QuickTreeFilterField(TreeModel treeModel) {
        displayTreeModel = new FilterableTreeModel(treeModel);
    }

    public TreeModel getTreeModel() {
        return displayTreeModel.getActualModel();
    }

    public void setTreeModel(TreeModel treeModel) {
        displayTreeModel.setActualModel(treeModel);
    }

    public FilterableTreeModel getDisplayTreeModel() {
        return displayTreeModel;
    }

    public JTree getTree() {
        return tree;
    }

    /** The tree whose node texts are matched; it should show the display tree model. */
    public void setTree(JTree tree) {
        this.tree = tree;
    }

    public void setHideEmptyParentNode(boolean hideEmptyParentNode) {
        displayTreeModel.setHideEmptyParentNode(hideEmptyParentNode);
    }

    public void setKeepAllChildren(boolean keepAllChildren) {
        displayTreeModel.setKeepAllChildren(keepAllChildren);
    }

    public void setMatchesLeafNodeOnly(boolean matchesLeafNodeOnly) {
        displayTreeModel.setMatchesLeafNodeOnly(matchesLeafNodeOnly);
    }

    @Override
    public void applyFilter(String text) {
        if (text == null || text.trim().isEmpty()) {
            displayTreeModel.setFilter(null);
        } else {
            displayTreeModel.setFilter(node -> matches(nodeText(node), text));
        }
    }

    protected String nodeText(Object node) {
        if (tree != null) {
            return tree.convertValueToText(node, false, false, getTreeModel().isLeaf(node), -1, false);
        }
        return String.valueOf(node);
    }
}
