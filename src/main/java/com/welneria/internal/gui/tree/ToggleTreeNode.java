/*
 * Tree node whose checked flag also controls collapsing. setChecked stores the flag, ends a
 * running search on a filtered view, collapses the node's path when checking, reports the change
 * to the model's tracker and fires nodeChanged. The node needs a ProjectTreeModel, because getTree
 * casts the model to it. Subclasses supply the label, and folder icons are used for every state.
 */
package com.welneria.internal.gui.tree;

import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.quicksearch.FilteredTree;
import com.welneria.internal.util.ModifiedListener;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * ItemNode with a checked state. When it is checked and collapsible, the node is collapsed and
 * shown as a leaf.
 */
public abstract class ToggleTreeNode extends ItemNode {
    /**
     * This flag also serves as the checked state returned by isChecked.
     */
    private boolean collapsed = false;

    public ToggleTreeNode(DefaultTreeModel tree, boolean collapsed) {
        super(tree, null);

        this.collapsed = collapsed;
    }
    
    protected abstract String getLabel();
    
    @Override
    public final String getText() {
        return getLabel();
    }
    
    @Override
    public boolean isChecked() {
        return collapsed;
    }

    @Override
    public boolean isBold() {
        return false;
    }

    @Override
    public boolean isLeaf() {
        // A checked collapsible node reports itself as a leaf even when it has children, so the
        // tree offers no expand handle. Unchecking restores the normal child test.
        return (isCollapsible() && collapsed) || super.isLeaf();
    }

    @Override
    public void setChecked(boolean c, boolean master) {
        // A node without a model ignores the call and keeps its current state.
        if (this.getTree() == null) {
            return;
        }
        // Only a real change does any work, so setting the same value again fires nothing and
        // marks nothing modified.
        boolean changed = this.collapsed != c;
        this.collapsed = c;
        
        if (changed) {
            ProjectTreeModel tree = getTree();
            if (tree.getTreeView() instanceof FilteredTree) {
                ((FilteredTree) tree.getTreeView()).getHandler().endSearch();
            }
            if (isCollapsible() && c) {
                tree.getTreeView().collapsePath(new TreePath(getPath()));
            }
            if (tree.isTrackingChanges()) {
                ModifiedListener tracker = tree.getChangeTracker();
                if (tracker != null) {
                    tracker.modified();
                }
            }
            // nodeChanged makes the view repaint this row with its new checked state and leaf
            // icon.
            tree.nodeChanged(this);
        }
    }
    
    public ProjectTreeModel getTree() {
        return (ProjectTreeModel)super.getModel();
    }

    @Override
    public Icon getClosedIcon() {
        return CommonIcons.folderClosedIcon;
    }

    @Override
    public Icon getOpenIcon() {
        return CommonIcons.folderOpenIcon;
    }

    /**
     * The leaf icon is the closed folder, so a checked node still looks like a folder once it is
     * shown as a leaf.
     */
    @Override
    public Icon getLeafIcon() {
        return CommonIcons.folderClosedIcon;
    }

    protected boolean isCollapsible() {
        return true;
    }
    
    @Override
    public DefaultTreeModel getModel() {
        return getTree();
    }
}
