/*
 * Builds a contiguous tree selection model that limits multi-selection to siblings under one
 * parent. setSelectionPaths picks a reference path, from the tree's anchor if it is among the new
 * paths or else the first path. It clears a selection the new paths do not cover and adds only
 * siblings of that reference. addSelectionPaths instead uses the current lead, and a path from
 * another parent clears the selection before it is added. applySelection does both jobs, with the
 * enum choosing which.
 */
package com.install4j.gui.views.tree2;

import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class ParentAwareSelectionModel extends DefaultTreeSelectionModel {

    /**
     * CLEAR moves the selection to a path's level, and SKIP drops paths from other levels.
     */
    private enum SelectionAction {CLEAR, SKIP}

    private JTree tree;

    public ParentAwareSelectionModel(JTree tree) {
        this.tree = tree;
        setSelectionMode(CONTIGUOUS_TREE_SELECTION);
    }

    @Override
    public void setSelectionPaths(TreePath[] paths) {
        // Returns early when the same paths are already selected, in the same order, so no events
        // fire.
        if (Arrays.equals(getSelectionPaths(), paths)) {
            return;
        }
        TreePath leadPath = tree.getAnchorSelectionPath();
        if (leadPath == null || !Arrays.asList(paths).contains(leadPath)) {
            leadPath = paths[0];
        }

        // The selection is cleared only when some currently selected path is missing from the new
        // ones. A pure extension keeps it and just adds.
        if (selection != null && !Arrays.asList(paths).containsAll(Arrays.asList(selection))) {
            clearSelection();
        }
        applySelection(paths, leadPath, SelectionAction.SKIP);
    }

    @Override
    public void addSelectionPaths(TreePath[] paths) {
        applySelection(paths, getLeadSelectionPath(), SelectionAction.CLEAR);
    }

    private void applySelection(TreePath[] paths, TreePath selectionAnchor, SelectionAction selectionAction) {
        if (paths == null || paths.length == 0) {
            return;
        }

        // Without a reference path there is no parent to compare against, so all paths are added
        // as they are.
        if (selectionAnchor == null) {
            super.addSelectionPaths(paths);
        } else {
            TreePath parent = selectionAnchor.getParentPath();
            for (TreePath path : paths) {
                TreePath pathParent = path.getParentPath();
                switch (selectionAction) {
                    case CLEAR: {
                        // Checks the parent of the lead as it was on entry. For example, with lead
                        // a/b, adding c/d clears the selection and then selects c/d.
                        if (!samePath(pathParent, parent)) {
                            clearSelection();
                        }
                        super.addSelectionPaths(new TreePath[]{path});
                        break;
                    }
                    case SKIP: {
                        // A path from another parent is silently ignored, and one already selected
                        // is not added again.
                        if (samePath(pathParent, parent) && !isPathSelected(path)) {
                            super.addSelectionPaths(new TreePath[]{path});
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Null-safe equality, so two parentless root paths count as the same level.
     */
    private boolean samePath(TreePath p1, TreePath p2) {
        if (p1 == null || p2 == null) {
            return p1 == p2;
        }
        return p1.equals(p2);
    }
}
