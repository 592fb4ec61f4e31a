/*
 * Shows results as a tree of item paths below a hidden root, with a styled label above a scroll
 * pane. Subclasses supply the model and the label text, and both are requested from this
 * constructor before the subclass's own fields are set. setItems refills the model and expands
 * every node. A double click or Enter turns the selected path into a list of TreeItems through
 * getSelectedItems and hands it to the selection consumer. The cell renderer reads the ID
 * visibility on each paint, so refreshNodes is enough to update the labels.
 */
package com.install4j.gui.views.tree;

import com.welneria.internal.gui.TreeUtils;
import com.install4j.gui.views.configtree.LabelNode;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.editors.tree.ConfigTreeItem;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.jidesoft.tree.StyledTreeCellRenderer;
import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.tree.TreeItem;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

/**
 * A labelled tree of result paths. A double click or Enter on a node hands the path to that node,
 * from the top downwards, to the selection consumer, if there is one.
 */
public abstract class AbstractTreePanel<T> extends JPanel {

    private final IdVisibilityProvider idVisibilityProvider;
    /**
     * May be null; passSelection then does nothing.
     */
    private final SelectionConsumer selectionConsumer;
    private final ItemTreeModel<T> model;
    private final JTree tree;
    private final StyledLabel label;

    protected AbstractTreePanel(IdVisibilityProvider idVisibilityProvider, SelectionConsumer selectionConsumer) {
        super(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));
        this.idVisibilityProvider = idVisibilityProvider;
        this.selectionConsumer = selectionConsumer;
        // Runs during super construction, so an override must not depend on subclass fields.
        model = createModel();
        tree = new JTree(model);
        // The hidden root only groups the results; the root handles keep top-level nodes
        // collapsible.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        // Must come after tree is assigned, because the default getVisibleRowCount reads the tree.
        tree.setVisibleRowCount(getVisibleRowCount());
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(new ItemCellRenderer());
        label = new StyledLabel();
        // Like createModel, this is called before subclass fields are initialized.
        setLabelText(getLabelText());
        add(label);
        // "grow, push" together with the row constraint "[][grow]" gives all extra height to the
        // tree, while the label keeps its preferred height.
        add(new ThemedScrollPane(tree), "grow, push");
        installListeners();
    }

    @NotNull
    protected abstract ItemTreeModel<T> createModel();

    @NotNull
    protected abstract String getLabelText();

    protected int getVisibleRowCount() {
        // Returns the tree's current value, so without an override the row count is left
        // unchanged.
        return tree.getVisibleRowCount();
    }

    public JTree getTree() {
        return tree;
    }

    public void setLabelText(String styledText) {
        // The text is parsed as StyledLabelBuilder markup, so callers must escape any literal
        // braces.
        StyledLabelBuilder.setStyledText(label, styledText);
    }

    /**
     * Shows the paths of the items; null empties the tree. All nodes are expanded.
     */
    public void setItems(List<T> items) {
        model.setItems(items);
        TreeUtils.expandAll(tree);
    }

    public void resetTree() {
        setItems(null);
    }

    /**
     * Repaints the nodes, for example after the display of IDs was switched.
     */
    public void refreshNodes() {
        // The enumeration includes the root. Each nodeChanged makes the renderer rebuild that
        // node's text, including the ID suffix.
        Enumeration<?> nodes = model.getRootNode().breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            model.nodeChanged((DefaultMutableTreeNode) nodes.nextElement());
        }
    }

    public boolean isEmpty() {
        // Only the children of the hidden root count, so a tree holding only the root is empty.
        return model.getRootNode().getChildCount() == 0;
    }

    public boolean hasSelection() {
        return tree.getSelectionPath() != null;
    }

    public void selectFirstRow() {
        // Without rows there is nothing to select, and the call is skipped.
        if (tree.getRowCount() > 0) {
            tree.setSelectionRow(0);
        }
    }

    /**
     * The number of results in the tree, that is, of its leaf nodes.
     */
    public int getNodeCount() {
        DefaultMutableTreeNode root = model.getRootNode();
        // getLeafCount counts a childless root as one leaf, so an empty tree would report 1
        // without this check.
        return root.getChildCount() == 0 ? 0 : root.getLeafCount();
    }

    /**
     * The items on the path to the selected node, from the top downwards, or null without a
     * selection.
     */
    public ArrayList<TreeItem> getSelectedItems() {
        TreePath selectionPath = tree.getSelectionPath();
        if (selectionPath == null) {
            return null;
        }
        ArrayList<TreeItem> items = new ArrayList<>();
        // The path starts at the hidden root, whose user object is not a TreeItem, so the root
        // adds nothing to the list.
        for (Object node : selectionPath.getPath()) {
            if (node instanceof TreeItemProvider) {
                items.add(((TreeItemProvider) node).getItem());
            } else if (((DefaultMutableTreeNode) node).getUserObject() instanceof TreeItem) {
                items.add((TreeItem) ((DefaultMutableTreeNode) node).getUserObject());
            }
        }
        return items;
    }

    private void installListeners() {
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click on empty space is ignored. On a node, the first click has already
                // selected it, so passSelection sees that node.
                if (e.getClickCount() == 2 && tree.getPathForLocation(e.getX(), e.getY()) != null) {
                    passSelection();
                }
            }
        });
        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Enter passes the current selection; with no selection, getSelectedItems returns
                // null and nothing is passed.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    passSelection();
                }
            }
        });
    }

    private void passSelection() {
        List<TreeItem> items = getSelectedItems();
        // Each call builds a new list, so a consumer that removes items does not affect the tree.
        if (selectionConsumer != null && items != null) {
            selectionConsumer.accept(items);
        }
    }

    private class ItemCellRenderer extends StyledTreeCellRenderer {
        @Override
        protected void customizeStyledLabel(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.customizeStyledLabel(tree, value, sel, expanded, leaf, row, hasFocus);
            // LabelNode text goes in as markup without escaping, while TreeItem text below is
            // escaped.
            if (value instanceof LabelNode) {
                LabelNode labelNode = (LabelNode) value;
                StyledLabelBuilder.setStyledText(this, String.valueOf(labelNode.getUserObject()));
                setIcon(labelNode.getIcon());
            } else if (value instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) value).getUserObject() instanceof TreeItem) {
                TreeItem item = (TreeItem) ((DefaultMutableTreeNode) value).getUserObject();
                String text = StyledLabelUtil.escape(item.getText());
                if (item instanceof ConfigTreeItem && idVisibilityProvider.isShowIds()) {
                    // The ID is escaped and appended as a gray styled segment after the item text,
                    // only for config items and only while IDs are shown.
                    text += " {[ID " + StyledLabelUtil.escape(((ConfigTreeItem) item).getConfig().getDisplayedId()) + "]:f:gray}";
                }
                StyledLabelBuilder.setStyledText(this, text);
                // The leaf icon is used whether or not the node is expanded or a leaf.
                setIcon(item.getLeafIcon());
            }
        }
    }
}
