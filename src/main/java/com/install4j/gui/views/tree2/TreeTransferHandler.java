/*
 * Moves and copies tree nodes by drag and drop and by clipboard paste within one editor's tree.
 * createTransferable captures the selected nodes, plus expanded nodes beneath them, and sets
 * dragging. canImport resolves the target and action and rejects unsuitable ones. importData
 * settles name clashes, inserts the nodes and re-expands them, and exportDone then removes the
 * originals after a move. The dragging flag and dragData are shared between export and import, so
 * an import while they are set is handled as a drag from this same tree.
 */
package com.install4j.gui.views.tree2;

import com.welneria.internal.gui.clipboard.ClipboardHandler;
import com.welneria.internal.gui.clipboard.ObjectTransferable;
import com.install4j.InstallerGui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeTransferHandler extends ClipboardHandler {
    private DataFlavor flavor;
    private AbstractTreeEditor owner;
    /**
     * This is true from createTransferable until exportDone. It marks a transfer that started in
     * this tree.
     */
    private boolean dragging = false;
    /**
     * The left list holds the exported nodes, and the right list holds nodes that were expanded
     * when the export started.
     */
    private NodeListPair dragData;

    public TreeTransferHandler(AbstractTreeEditor owner) {
        this.owner = owner;
        // The flavor's representation class is the editor's class, and the string is only its
        // human-readable name.
        flavor = new DataFlavor(owner.getClass(), "application/x-install4j." + owner.getDefaultName());
    }

    @Override
    protected JComponent getComponent() {
        return getTree();
    }

    @Override
    protected DataFlavor[] getFlavors() {
        return new DataFlavor[]{flavor};
    }

    @Override
    protected DataFlavor getFlavor() {
        return flavor;
    }

    public boolean hasFlavor() {
        return dragging;
    }

    @Override
    protected Transferable createTransferable(JComponent component) {
        TreePath[] selectionPaths = getTree().getSelectionPaths();
        if (selectionPaths == null || selectionPaths.length == 0) {
            return null;
        }
        List<BaseTreeNode> nodeList = new ArrayList<>(selectionPaths.length);
        List<BaseTreeNode> expandedNodeList = new ArrayList<>();
        for (TreePath selectionPath : selectionPaths) {
            // If any one selected path may not be moved, the whole export is refused and nothing
            // is transferred.
            if (!owner.canMovePath(selectionPath)) {
                return null;
            }

            BaseTreeNode node = (BaseTreeNode) selectionPath.getLastPathComponent();
            nodeList.add(node);
            // The expanded state is recorded here so importData can expand the same nodes after
            // they are reinserted.
            collectExpanded(node, expandedNodeList);
        }
        dragData = new NodeListPair(nodeList, expandedNodeList);
        dragging = true;
        return new ObjectTransferable(dragData, flavor);
    }

    /**
     * The walk descends only through expanded children, so nodes beneath a collapsed child are
     * never visited.
     */
    private void collectExpanded(BaseTreeNode node, List<BaseTreeNode> expandedList) {
        JTree tree = getTree();
        if (tree.isExpanded(new TreePath(node.getPath()))) {
            expandedList.add(node);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            BaseTreeNode childNode = (BaseTreeNode) node.getChildAt(i);
            if (tree.isExpanded(new TreePath(childNode.getPath()))) {
                expandedList.add(childNode);
                collectExpanded(childNode, expandedList);
            }
        }
    }

    @Override
    protected void exportDone(JComponent component, Transferable transferable, int action) {
        // The flag is reset before the null check, so a refused or failed export does not leave
        // the tree thinking a drag is still running.
        dragging = false;

        if (transferable == null) {
            return;
        }
        // Only a completed MOVE removes the original nodes, through the model so tree listeners
        // update. A COPY leaves them in place.
        if (action == MOVE && dragData != null) {
            for (BaseTreeNode node : dragData.getLeft()) {
                getModel().removeNodeFromParent(node);
            }
            owner.markModified();
        }
        dragData = null;
    }

    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
        if (!support.isDataFlavorSupported(flavor)) {
            return false;
        }

        DropLocation dropLocation = resolveDropLocation(support);
        if (dropLocation.getParentNode() == null) {
            return false;
        }

        NodeListPair dragData = getDragData(support);
        if (dragData == null) {
            return false;
        }

        // Every dragged node must be accepted by the editor at the target parent and index, or the
        // whole transfer is refused.
        for (BaseTreeNode node : dragData.getLeft()) {
            if (!owner.canDrop(node, dropLocation.getParentNode(), dropLocation.getIndex())) {
                return false;
            }
        }

        // These checks apply to drops only. A paste skips them and always copies.
        if (support.isDrop()) {
            boolean validNames = true;
            for (BaseTreeNode node : dragData.getLeft()) {
                // A COPY of a node the editor finds invalid is turned into a MOVE, and validNames
                // is recorded as false.
                if (support.getDropAction() == DnDConstants.ACTION_COPY && !owner.isNodeValid(node)) {
                    support.setDropAction(MOVE);
                    validNames = false;
                }
            }
            // Inside this tree, a folder node cannot be dropped onto itself or any node below it,
            // since isNodeDescendant also counts the node itself.
            if (dragging) {
                // check whether drop folder is a child of one of the moved nodes. That's not allowed!
                for (BaseTreeNode node : this.dragData.getLeft()) {
                    if (node instanceof NamedTreeNode2 && node.isNodeDescendant(dropLocation.getParentNode())) {
                        return false;
                    }
                }
            } else if (support.getDropAction() == MOVE) {
                // drops from another source are always copied
                if (!validNames) {
                    return false;
                }
                support.setDropAction(DnDConstants.ACTION_COPY);
            }
        }

        return true;
    }

    @Override
    public boolean importData(TransferHandler.TransferSupport support) {
        // canImport is re-run here, and only a failed paste shows a message. A failed drop just
        // returns false.
        if (!canImport(support)) {
            if (!support.isDrop()) {
                InstallerGui.showInfo(getTree(), "Cannot paste clipboard contents at the selected node.", null, 2);
            }
            return false;
        }

        NodeListPair dragData = getDragData(support);
        if (dragData == null) {
            return false;
        }
        List<BaseTreeNode> nodeList = dragData.getLeft();

        DropLocation dropLocation = resolveDropLocation(support);
        int action = dropLocation.getAction();
        // Names are settled before anything is changed, so a refused move leaves the tree
        // untouched.
        if (!validateNames(nodeList, dropLocation.getParentNode(), action)) {
            return false;
        }

        // The selection is cleared so that only the inserted nodes, which insertNode selects, end
        // up selected.
        getTree().clearSelection();
        for (BaseTreeNode node : nodeList) {
            insertNode(node, dropLocation, action);
            owner.markModified();
        }

        // Re-expands the recorded nodes, since insertion leaves them collapsed.
        expandPaths(dragData.getRight());

        return true;
    }

    private DropLocation resolveDropLocation(TransferHandler.TransferSupport support) {
        BaseTreeNode parentNode;
        int childIndex;
        int action;
        // A drop uses the tree's drop location and the user's drop action.
        if (support.isDrop()) {
            JTree.DropLocation dropLocation = (JTree.DropLocation) support.getDropLocation();
            TreePath dropPath = dropLocation.getPath();
            parentNode = (BaseTreeNode) dropPath.getLastPathComponent();
            childIndex = dropLocation.getChildIndex();
            action = support.getDropAction();
        } else {
            TreePath selectedPath = getTree().getSelectionPath();
            if (selectedPath == null) {
                // A paste with nothing selected appends to the root.
                parentNode = owner.getModel().getRootNode();
                childIndex = -1;
            } else {
                BaseTreeNode baseTreeNode = (BaseTreeNode) selectedPath.getLastPathComponent();
                // A selected NamedTreeNode2 receives the pasted nodes as appended children. Any
                // other selected node gets them inserted at its own index in its parent.
                if (baseTreeNode instanceof NamedTreeNode2) {
                    parentNode = baseTreeNode;
                    childIndex = -1;
                } else {
                    parentNode = (BaseTreeNode) baseTreeNode.getParent();
                    childIndex = parentNode.getIndex(baseTreeNode);
                }
            }
            // A paste always counts as a copy.
            action = DnDConstants.ACTION_COPY;
        }
        return new DropLocation(parentNode, childIndex, action);
    }

    /**
     * Any failure while reading the data is printed and returns null, which every caller treats as
     * a refusal.
     */
    private NodeListPair getDragData(TransferHandler.TransferSupport support) {
        try {
            return (NodeListPair) support.getTransferable().getTransferData(flavor);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Check that names are unique on drop.
     */
    private boolean validateNames(List<BaseTreeNode> nodeList, BaseTreeNode parentNode, int action) {
        // During a drag, a move into a parent that already holds a dragged node skips the check,
        // since the node would only clash with itself there. Copies are always checked.
        for (BaseTreeNode node : nodeList) {
            if (node instanceof NamedNode &&
                    (!isUnderDragSource(parentNode) || action == DnDConstants.ACTION_COPY)) {
                String entryName = ((NamedNode) node).getName();
                if (!isNameUnique(entryName, parentNode)) {
                    // A clashing copy is renamed, while a clashing move is refused with a warning.
                    if (action == DnDConstants.ACTION_COPY) {
                        ((NamedNode) node).setName(uniqueCopyName(entryName, parentNode));
                    } else {
                        InstallerGui.showInfo(owner.getFrame(), "Name is not unique", "An entry with the name \"" + entryName + "\"already exists on that level.", JOptionPane.WARNING_MESSAGE);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Only direct children that are NamedNode are compared, using exact, case-sensitive equality.
     */
    private boolean isNameUnique(String entryName, BaseTreeNode parentNode) {
        for (int i = 0; i < parentNode.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) parentNode.getChildAt(i);
            if (child instanceof NamedNode && ((NamedNode) child).getName().equals(entryName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: for "Setup", the name tried first is "Copy of Setup", then "Copy (2) of Setup",
     * then "Copy (3) of Setup", and so on, until no sibling has it.
     */
    protected String uniqueCopyName(String baseName, BaseTreeNode parentNode) {
        String copyName = "Copy of " + baseName;
        if (!isNameUnique(copyName, parentNode)) {
            int count = 2;
            do {
                copyName = "Copy (" + (count++) + ") of " + baseName;
            } while (!isNameUnique(copyName, parentNode));
        }
        return copyName;
    }

    /**
     * This is true only during a drag from this tree whose target is the current parent of a
     * dragged node.
     */
    private boolean isUnderDragSource(BaseTreeNode node) {
        if (dragging) {
            for (BaseTreeNode n : dragData.getLeft()) {
                if (node == n.getParent()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void insertNode(BaseTreeNode node, DropLocation dropLocation, int action) {
        BaseTreeNode parentNode = dropLocation.getParentNode();
        int childIndex = dropLocation.getIndex();
        // An index of -1 means append. The child count is read for each node, so appended nodes
        // keep their order.
        if (childIndex == -1) {
            childIndex = parentNode.getChildCount();
        }

        // The node's config is applied before insertion, with a flag telling whether this is a
        // copy.
        node.applyConfig(this.owner.getFrame().initWindow(), action == DnDConstants.ACTION_COPY);
        getModel().insertNodeInto(node, parentNode, childIndex);
        // Each inserted node is added to the selection, so a multi-node import ends up fully
        // selected.
        getTree().addSelectionPath(new TreePath(node.getPath()));
    }

    private void expandPaths(List<BaseTreeNode> nodeList) {
        for (BaseTreeNode node : nodeList) {
            getTree().expandPath(new TreePath(node.getPath()));
        }
    }

    private JTree getTree() {
        return owner.getTree();
    }

    private DefinitionTreeModel getModel() {
        return owner.getModel();
    }

    /**
     * Holds the target parent, the insert index (with -1 meaning append) and the DnD action.
     */
    private static class DropLocation {
        private BaseTreeNode node;
        private int index;
        private int action;

        public DropLocation(BaseTreeNode node, int index, int action) {
            this.node = node;
            this.index = index;
            this.action = action;
        }

        public BaseTreeNode getParentNode() {
            return node;
        }

        public int getIndex() {
            return index;
        }

        public int getAction() {
            return action;
        }
    }
}
