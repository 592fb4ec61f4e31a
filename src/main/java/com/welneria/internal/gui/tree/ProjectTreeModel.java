package com.welneria.internal.gui.tree;

import com.welneria.internal.gui.quicksearch.QuickSearchTree;
import com.welneria.internal.util.ModifiedListener;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Tree model that keeps a reference to its tree view and to a listener that is notified of
 * modifications.
 */
public class ProjectTreeModel extends DefaultTreeModel {
    private QuickSearchTree treeView;
    private ModifiedListener changeTracker;

    public QuickSearchTree getTreeView() {
        return treeView;
    }
    
    /**
     * The change tracker may be null; the tree view is not set here and must be given through
     * setTreeView before any node calls setChecked.
     */
    public ProjectTreeModel(TreeNode root, ModifiedListener changeTracking) {
        super(root);
        this.changeTracker = changeTracking;
    }
    
    /**
     * Always true, so nodes always report changes to the tracker when one is present.
     */
    public boolean isTrackingChanges() {
        return true;
    }
    
    public ModifiedListener getChangeTracker() {
        return changeTracker;
    }

    public void setTreeView(QuickSearchTree treeView) {
        this.treeView = treeView;
    }
}
