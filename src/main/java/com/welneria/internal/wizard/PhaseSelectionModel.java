package com.welneria.internal.wizard;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Selection model of the {@link PhaseTree}. A single phase is selected; headers and disabled phases
 * cannot be selected. A selection made by the user is first resolved by the tree, is refused when the
 * wizard may not move there, and is then passed on to the wizard as a phase change. Selections that
 * the tree makes itself are taken as they are.
 */
public class PhaseSelectionModel extends DefaultTreeSelectionModel {

    private final PhaseTree tree;

    public PhaseSelectionModel(PhaseTree tree) {
        this.tree = tree;
        setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    @Override
    public void setSelectionPath(TreePath path) {
        if (path == null) {
            super.setSelectionPaths(null);
            return;
        }
        TreePath resolvedPath = tree.resolveSelection(path);
        Object node = resolvedPath.getLastPathComponent();
        if (!(node instanceof PhaseItem)) {
            return;
        }
        PhaseItem item = (PhaseItem) node;
        if (item.isHeader() || item.isDisabled()) {
            return;
        }
        if (tree.isSelecting()) {
            super.setSelectionPaths(new TreePath[]{resolvedPath});
            return;
        }
        if (resolvedPath.equals(getSelectionPath()) || !tree.canSelect(item) || !tree.isNavigationAllowed()) {
            return;
        }
        tree.onPhaseClicked(item.getPhaseName());
    }

    @Override
    public void setSelectionPaths(TreePath[] paths) {
        setSelectionPath(paths == null || paths.length == 0 ? null : paths[0]);
    }

    @Override
    public void addSelectionPath(TreePath path) {
        setSelectionPath(path);
    }

    @Override
    public void addSelectionPaths(TreePath[] paths) {
        setSelectionPaths(paths);
    }
}
