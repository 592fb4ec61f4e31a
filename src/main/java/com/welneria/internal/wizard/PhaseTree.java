/*
 * Shows the wizard's phases as a two-level tree of PhaseItem nodes: top-level phases, each with
 * optional sub-phases listed under a small header row. It turns clicks, hovering and code-driven
 * selection into navigation on the owning WizardPanel. Every named node is held both in the Swing
 * model and in a name-to-node map, so lookups by name go through the map. After addPhase,
 * addSubPhase or clear, call reload so the view sees the change. The selecting flag links
 * selectPhase with resolveSelection and onPhaseClicked, so a selection made from code is not
 * routed back into the wizard.
 */
package com.welneria.internal.wizard;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.laf.ThemeManager;
import com.install4j.runtime.beans.LazyUiManagerColor;
import com.jidesoft.swing.PartialLineBorder;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

public class PhaseTree extends JTree {
    public static final String TREE_NAME = "wizardTree";

    private WizardPanel wizard;

    private DefaultTreeModel treeModel;
    private DefaultMutableTreeNode rootNode;

    /**
     * Holds every top-level phase and sub-phase by name; header rows get no entry.
     */
    private Map<String, PhaseItem> phaseNodes = new HashMap<>();

    private boolean active;

    /**
     * The node under the mouse, which the cell renderer underlines; null when the pointer is off
     * every row or the tree is inactive.
     */
    private PhaseItem hoveredNode;

    private MouseListener mouseExitListener;

    private MouseMotionListener mouseMoveListener;

    private boolean selecting = false;

    public PhaseTree(WizardPanel wizard) {
        this.wizard = wizard;

        setName(TREE_NAME);

        // The root is a plain DefaultMutableTreeNode, not a PhaseItem, and is hidden, so the
        // top-level phases form the first visible level.
        treeModel = new DefaultTreeModel(rootNode = new DefaultMutableTreeNode());

        setModel(treeModel);
        setOpaque(false);
        setRootVisible(false);
        setShowsRootHandles(false);

        setCellRenderer(new WizardTreeCellRenderer(this));

        setSelectionModel(new PhaseSelectionModel(this));

        setEnabled(false);
        // A click count of zero stops clicks from expanding or collapsing phase nodes.
        setToggleClickCount(0);

        UiStyles.disableTreeSelectionPaint(this);
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // The border is rebuilt on every look-and-feel change so the separator colour follows the
        // theme; the sides it draws depend on ThemeManager.isDark2().
        setBorder(BorderFactory.createCompoundBorder(new PartialLineBorder(new LazyUiManagerColor("Separator.foreground"), 1, 4 | (ThemeManager.isDark2() ? 0 : 1)), BorderFactory.createEmptyBorder(4, 4, 4, 4)));
    }

    public void clear() {
        // Removing children does not notify the model, so reload is needed afterwards.
        rootNode.removeAllChildren();
        phaseNodes.clear();
    }

    public void setPhaseEnabled(String phaseName, boolean enabled) {
        PhaseItem phaseNode = phaseNodes.get(phaseName);

        // Unknown names are ignored here, while isPhaseDisabled throws for them.
        if (phaseNode != null) phaseNode.setDisabled(enabled);
    }

    public boolean isPhaseDisabled(String phaseName) {
        return getNode(phaseName).isDisabled();
    }

    public boolean isNavigationAllowed() {
        return wizard.finishActivePhase();
    }

    public boolean isFocusable() {
        return false;
    }

    public void addPhase(String phaseName, String phaseTitle, String button) {
        // The index is the one-based position among top-level phases, counted before this node is
        // added: with two phases present, the third gets 3. A null name gets -1.
        int index = phaseName == null ? -1 : rootNode.getChildCount() + 1;

        PhaseItem node = new PhaseItem(index, phaseName, phaseTitle, button);
        rootNode.add(node);

        if (phaseNodes.containsKey(phaseName))
            throw new RuntimeException("Phase name " + phaseName + " already contained in tree.");

        phaseNodes.put(phaseName, node);
    }

    public void addSubPhase(String parentName, String phaseName, String phaseTitle) {
        PhaseItem node = new PhaseItem(-1, phaseName, phaseTitle, null);
        node.setParentPhaseName(parentName);

        // The parent must already be registered, or getNode throws.
        PhaseItem parent = getNode(parentName);

        // A parent's first sub-phase gets a header row inserted before it, so the header is child
        // 0. The header is titled with the parent's options title, or "Advanced options:" when
        // none is set.
        if (parent.getChildCount() == 0) {
            String optionsTitle = parent.getOptionsTitle();

            if (optionsTitle == null) optionsTitle = "Advanced options:";

            parent.add(new PhaseItem(optionsTitle));
        }

        parent.add(node);

        phaseNodes.put(phaseName, node);
    }

    /**
     * Walks the tree in preorder, skipping the root and header rows, and collects names from
     * phaseName inclusive up to endPage exclusive. With phases A, B (sub-phases B1 and B2) and C,
     * getPhasesUntil("B", "C") returns [B, B1, B2]. If endPage never appears, collection runs to
     * the last node.
     */
    public List<String> getPhasesUntil(String phaseName, String endPage) {
        PhaseItem startNode = getNode(phaseName);
        List<String> list = new ArrayList();

        Enumeration e = rootNode.preorderEnumeration();

        boolean full = false;

        while (e.hasMoreElements()) {
            Object obj = e.nextElement();

            if (!(obj instanceof PhaseItem)) continue;

            PhaseItem node = (PhaseItem) obj;

            if (node.isHeader()) continue;

            if (!full) {
                if (node != startNode) continue;
                full = true;
            }

            String name = node.getPhaseName();

            if (name.equals(endPage)) break;

            list.add(name);
        }

        return list;
    }

    public PhaseItem getHoveredNode() {
        return hoveredNode;
    }

    public boolean isSelecting() {
        return selecting;
    }

    /**
     * When wizard.translate maps the picked phase to another name, the selection moves to that
     * phase's node instead. During selectPhase the path passes through unchanged.
     */
    public TreePath resolveSelection(TreePath path) {
        if (selecting) return path;

        PhaseItem node = (PhaseItem) path.getLastPathComponent();
        String phaseName = node.getPhaseName();

        if (phaseName != null) {
            String resolvedPhase = wizard.translate(phaseName);

            if (!phaseName.equals(resolvedPhase)) {
                PhaseItem resolvedNode = getNode(resolvedPhase);

                return new TreePath(resolvedNode.getPath());
            }
        }

        return path;
    }

    public String getGroupName(String subPhaseName) {
        if (subPhaseName == null) return null;

        // Element 0 of a node's path is the hidden root and element 1 its top-level phase, so a
        // sub-phase yields its parent and a top-level phase yields itself.
        TreeNode[] selectedNodePath = getNode(subPhaseName).getPath();

        return ((PhaseItem) selectedNodePath[1]).getPhaseName();
    }

    /**
     * Steps back over earlier siblings, skipping headers (null name) and disabled phases. For a
     * first sub-phase this falls back to the parent; for the first top-level phase it returns
     * null. A phase the wizard does not allow is skipped by recursing from it: from C, with B not
     * allowed, the result is A.
     */
    public String getPreviousPhase(String selectedPhaseName) {
        if (selectedPhaseName == null) return null;

        PhaseItem selectedNode = getNode(selectedPhaseName);
        PhaseItem previousNode = selectedNode;

        do {
            previousNode = (PhaseItem) previousNode.getPreviousSibling();
        }
        while (previousNode != null && (previousNode.getPhaseName() == null || previousNode.isDisabled()));

        String previousPhaseName;

        if (previousNode == null) previousPhaseName = selectedNode.getParentPhaseName();
        else previousPhaseName = previousNode.getPhaseName();

        if (previousPhaseName == null) return null;

        if (!wizard.isPhaseAllowed(previousPhaseName))
            return getPreviousPhase(previousPhaseName);

        return previousPhaseName;
    }

    /**
     * Searches siblings only, so from a top-level phase the result is the next top-level phase,
     * not its first sub-phase. After the last sub-phase, the search continues from the parent.
     */
    public String getNextPhase(String selectedPhaseName) {
        if (selectedPhaseName == null) return null;

        PhaseItem selectedNode = getNode(selectedPhaseName);
        PhaseItem nextNode = selectedNode;

        do {
            nextNode = (PhaseItem) nextNode.getNextSibling();
        }
        while (nextNode != null && (nextNode.getPhaseName() == null || nextNode.isDisabled()));

        if (nextNode == null) {
            String mainPhaseName = selectedNode.getParentPhaseName();

            if (mainPhaseName != null) return getNextPhase(mainPhaseName);

            return null;
        }

        return nextNode.getPhaseName();
    }

    public boolean canSelect(PhaseItem comp) {
        TreePath currentSelection = getSelectionPath();

        if (currentSelection == null) return true;

        int currentIndex = getRowForPath(currentSelection);
        int nodeIndex = getRowForPath(new TreePath(comp.getPath()));

        // Moving to the same row or an earlier one is always allowed; only a move further down
        // asks wizard.canLeave about the destination.
        if (currentIndex >= nodeIndex) return true;

        String destPhase = comp.getPhaseName();

        return wizard.canLeave(destPhase);
    }

    public void reload() {
        treeModel.nodeStructureChanged(rootNode);

        // Expands the root again after the structure change so the top-level phases show.
        expandPath(new TreePath(rootNode));
    }

    public void selectPhase(String phaseName) {
        PhaseItem node = getNode(phaseName);
        TreePath path = new TreePath(node.getPath());

        // The flag makes resolveSelection keep this path and onPhaseClicked ignore the resulting
        // event; the finally block resets it even if selection throws.
        selecting = true;

        try {
            setSelectionPath(path);
        }
        finally {
            selecting = false;
        }

        ((DefaultTreeModel) getModel()).nodeChanged(node);
    }

    public void onPhaseClicked(String phaseName) {
        // Ignored during selectPhase, so a selection made from code does not trigger navigation
        // again.
        if (selecting) return;

        wizard.goToPhase(phaseName);
    }

    public void setActive(boolean active) {
        // Only a change of state acts, so repeated calls with the same value never install
        // listeners twice.
        if (this.active && !active) {
            removeHoverListeners();

            setEnabled(false);
        }

        if (!this.active && active) {
            installHoverListeners();

            setEnabled(true);
        }

        this.active = active;
    }

    /**
     * Returns the named phase's children in order, leaving out the header row.
     */
    public List<PhaseItem> getVisibleChildren(String phaseName) {
        List<PhaseItem> result = new ArrayList();

        PhaseItem item = phaseNodes.get(phaseName);

        for (int i = 0; i < item.getChildCount(); i++) {
            PhaseItem child = (PhaseItem) item.getChildAt(i);
            if (!child.isHeader()) result.add(child);
        }

        return result;
    }

    private @NotNull PhaseItem getNode(String phaseName) {
        PhaseItem phaseNode = phaseNodes.get(phaseName);

        // An unknown name fails here with a RuntimeException rather than yielding null.
        if (phaseNode == null)
            throw new RuntimeException("Phase name " + phaseName + " is not contained in tree.");

        return phaseNode;
    }

    private void installHoverListeners() {
        mouseExitListener = new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                clearHover();
            }
        };

        mouseMoveListener = new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                TreePath path = getPathForLocation(e.getX(), e.getY());

                if (path != null) {
                    PhaseItem node = (PhaseItem) path.getLastPathComponent();

                    // Repaints only when the hovered node changes, not on every move within one
                    // row.
                    if (node != hoveredNode) {
                        hoveredNode = node;

                        repaint();
                    }
                }
                else clearHover();
            }
        };

        addMouseListener(mouseExitListener);
        addMouseMotionListener(mouseMoveListener);
    }

    private void clearHover() {
        if (hoveredNode != null) {
            hoveredNode = null;

            repaint();
        }
    }

    private void removeHoverListeners() {
        removeMouseListener(mouseExitListener);
        removeMouseMotionListener(mouseMoveListener);

        // Clears the hover so no underline remains once the tree is inactive.
        clearHover();
    }
}
