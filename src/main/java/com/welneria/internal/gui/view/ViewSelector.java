/*
 * A panel that lists view items as nodes of a navigation tree and shows the selected item's
 * component in a card panel. Items are inserted, with their children, into a DefaultTreeModel
 * whose root holds an EmptyItem; each item gets a numeric card key, but its component is added to
 * the card panel only when showItem first displays it. showItem swaps the card, deactivates the
 * previous item, activates the new one, records the move in a NavigationHistory and notifies
 * change listeners. Lookups walk the tree and match nodes by identity, wrapped value, title,
 * component or class, and the mouse back and forward buttons replay the history.
 */
package com.welneria.internal.gui.view;

import com.welneria.internal.gui.LayoutRefresher;
import com.welneria.internal.gui.ArrowScrollPane;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.FillLayeredPane;
import com.welneria.internal.gui.undo.Undoable;
import com.welneria.internal.gui.laf.ThemeManager;
import com.welneria.internal.util.Loadable;
import com.install4j.runtime.beans.LazyUiManagerColor;
import com.jidesoft.navigation.NavigationTree;
import com.jidesoft.swing.PartialLineBorder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ViewSelector extends JPanel {

    public static final String VIEW_SELECTOR_NAME = "viewSelector";

    /**
     * Button numbers that forwardMousePressed and forwardMouseReleased treat as back and forward.
     */
    private static final int BACK_BUTTON = 4;
    private static final int FORWARD_BUTTON = 5;
    /**
     * Card name for the placeholder; it cannot clash with item keys, which are decimal numbers
     * taken from keyCounter.
     */
    private static final String NO_SELECTION_KEY = "noSelection";

    /**
     * The given width by 100 pixels, used as both the preferred and the minimum size of the
     * scroller and of the layered pane that holds it.
     */
    private Dimension size;

    private ViewSelectorTree tree;

    /**
     * For a ValuedViewItem such as ItemWrapper this returns the value it holds, which for a
     * wrapper means calling its provider; any other item is returned as it is.
     */
    public static Object unwrap(ViewItem item) {
        return item instanceof ValuedViewItem ? ((ValuedViewItem) item).get() : item;
    }

    public enum Orientation {
        /**
         * Each constant carries four insets in top, left, bottom, right order.
         */
        HORIZONTAL(0, 11, 10, 10), VERTICAL(3, 0, 0, 3);

        private final int top;
        private final int left;
        private final int bottom;
        private final int right;

        Orientation(int top, int left, int bottom, int right) {
            this.top = top;
            this.left = left;
            this.bottom = bottom;
            this.right = right;
        }

        public int getTop() {
            return top;
        }

        public int getLeft() {
            return left;
        }

        public int getBottom() {
            return bottom;
        }

        public int getRight() {
            return right;
        }
    }

    private Orientation orientation = Orientation.HORIZONTAL;
    private DefaultTreeModel treeModel;
    private ViewNode rootNode;
    private CardLayout cardLayout;
    private JPanel cardPanel;
    /**
     * Keyed by identity, so two items that are equal but distinct get separate cards; entries stay
     * until clear.
     */
    private IdentityHashMap<ViewItem, String> keyByItem = new IdentityHashMap<>();
    /**
     * Keys of items that have been inserted but not yet shown: showItem removes a key when it adds
     * that item's component to the card panel, so membership means the component has not been
     * added yet.
     */
    private Set<String> keys = new HashSet<>();
    /**
     * Only ever increases, even across clear, so a key is never handed out twice.
     */
    private int keyCounter;
    private int width;

    /**
     * A HashSet, so adding the same listener twice registers it once, and listeners are called in
     * no fixed order.
     */
    private Set<ChangeListener> changeListeners = new HashSet<>();

    /**
     * True only while refreshSelection re-selects the current node; isSuppressingSelection reports
     * it to code that reacts to selection events.
     */
    private boolean suppressingSelection;
    /**
     * Item that showItem displayed last; it is deactivated on the next change and is the origin of
     * the next recorded move.
     */
    private ViewItem currentItem;

    /**
     * navigateTo on this history calls back into selectItem.
     */
    private NavigationHistory history = new NavigationHistory(this);

    /**
     * Order matters: size must exist before createContent uses it, resetModel must build treeModel
     * before createTree receives it, and the tree must exist before createContent wraps it.
     * createTree and createContent can be overridden and run during construction, before any
     * subclass fields are initialized.
     */
    public ViewSelector(int width, Icon bottomIcon) {
        this.width = width;
        setName(VIEW_SELECTOR_NAME);
        this.size = new Dimension(width, 100);
        setOpaque(false);
        resetModel();

        tree = createTree(treeModel);

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.setBackground(UiStyles.defaultControlColor());
        cardPanel.setMinimumSize(UiStyles.ZERO_SIZE);
        setLayout(new BorderLayout());
        add(createContent(bottomIcon), BorderLayout.CENTER);
    }

    /**
     * Scales a width by how much wider than 106 pixels the tree font draws the reference text.
     */
    public static int scale(int originalWidth) {
        return scaleForText(originalWidth, "Application Settings", 106);
    }

    /**
     * Measures text in the current Tree.font and multiplies originalWidth by the ratio of that
     * width to refWidth, never below 1. If the text measures 159 pixels against 106, the ratio is
     * 1.5 and 200 becomes 300; if it measures 90, the ratio stays 1 and 200 is returned.
     */
    public static int scaleForText(int originalWidth, String text, int refWidth) {
        FontRenderContext frc = new FontRenderContext(new AffineTransform(), true, true);
        int sw = (int) UIManager.getFont("Tree.font").getStringBounds(text, frc).getWidth();
        float ratio = Math.max(1, (1.0f * sw / refWidth));
        return Math.round(originalWidth * ratio);
    }

    /**
     * Called when the look and feel changes, and also by the JPanel constructor, before this
     * class's fields are set.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        // The border is added only when a subclass's hasBorder returns true; its last argument
        // depends on the dark theme.
        if (hasBorder()) {
            setBorder(new PartialLineBorder(new LazyUiManagerColor("Separator.foreground"), 1, ThemeManager.isDark2() ? 0 : 1));
        }
        // keyByItem is still null during the call made by the JPanel constructor, because field
        // initializers have not run yet.
        if (keyByItem != null) {
            for (Map.Entry<ViewItem, String> e : keyByItem.entrySet()) {
                // Only components not yet added to the card panel are updated here, because they
                // sit outside the component hierarchy and a tree-wide UI update does not reach
                // them. Loadable items that are not instantiated are skipped, so their components
                // are not requested.
                if (keys.contains(e.getValue())) {
                    ViewItem k = e.getKey();
                    if ((k instanceof Loadable) && !((Loadable) k).isInstantiated()) {
                        continue;
                    }
                    SwingUtilities.updateComponentTreeUI(k.getComponent());
                }
            }
        }
    }

    /**
     * Subclasses return true to get the separator-coloured line border from updateUI.
     */
    protected boolean hasBorder() {
        return false;
    }

    /**
     * Shows the given component under NO_SELECTION_KEY in place of any item's card.
     */
    public void showPlaceholder(JComponent placeholder) {
        cardPanel.add(placeholder, NO_SELECTION_KEY);
        cardLayout.show(cardPanel, NO_SELECTION_KEY);
    }

    /**
     * Hook for subclasses; it is called from the constructor, so an override must not depend on
     * its own class's fields.
     */
    protected ViewSelectorTree createTree(DefaultTreeModel treeModel) {
        return new ViewSelectorTree(treeModel, this);
    }

    /**
     * Default content: the tree inside an arrow-button scroll pane of the fixed size, layered over
     * a panel that draws bottomIcon at its bottom edge.
     */
    protected JComponent createContent(Icon bottomIcon) {
        ArrowScrollPane scroller = new ArrowScrollPane(tree, 20, 31) {
            @Override
            protected void updateButtonState() {
                JViewport vp = viewport;
                if (vp.getViewPosition().y == tree.getPreferredWidth()) {
                    vp.setViewPosition(new Point(0, 0));
                } else
                    super.updateButtonState();
            }
        };
        scroller.setOpaque(false);
        scroller.setPreferredSize(size);
        scroller.setMinimumSize(size);
        return wrapWithIcon(scroller, bottomIcon);
    }

    /**
     * Gives the selector a new root holding an EmptyItem and a new model around it; the tree is
     * not told, so clear must also set the new model on the tree.
     */
    private void resetModel() {
        rootNode = new ViewNode(new EmptyItem());
        treeModel = new DefaultTreeModel(rootNode);
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public boolean isSuppressingSelection() {
        return suppressingSelection;
    }

    /**
     * Reloading the model makes the tree rebuild every row after the change.
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
        treeModel.reload();
    }

    /**
     * @return The width the selector was created with.
     */
    public int getPreferredWidth() {
        return width;
    }

    /**
     * Null when nothing is selected.
     */
    public ViewItem getSelectedItem() {
        ViewNode selectedNode = getSelectedNode();
        return (selectedNode == null) ? null : selectedNode.getItem();
    }

    /**
     * Item of the node that getPreviousSelectable returns for the selection, or null when nothing
     * is selected or there is no such node.
     */
    public ViewItem getParentItem() {
        ViewNode selectedNode = getSelectedNode();
        if (selectedNode == null) {
            return null;
        } else {
            ViewNode parent = selectedNode.getPreviousSelectable();
            return parent == null ? null : parent.getItem();
        }
    }

    /**
     * Same as getParentItem, but using getNextSelectable.
     */
    public ViewItem getNextSiblingItem() {
        ViewNode selectedNode = getSelectedNode();
        if (selectedNode == null) {
            return null;
        } else {
            ViewNode parent = selectedNode.getNextSelectable();
            return parent == null ? null : parent.getItem();
        }
    }

    /**
     * The first entry of the selected node's path is the root, so path[1] is the top-level
     * ancestor, or the node itself if it sits directly under the root.
     */
    public ViewNode getTopLevelNode() {
        ViewNode selectedNode = getSelectedNode();
        if (selectedNode != null) {
            Object[] path = selectedNode.getPath();
            return ((ViewNode) path[1]);
        }
        return null;
    }

    /**
     * Clearing first makes re-selecting the same node a new selection rather than no change; the
     * flag stays set across both steps and is reset even if selection throws.
     */
    public void refreshSelection() {
        ViewNode node = getSelectedNode();
        if (node != null) {
            suppressingSelection = true;
            try {
                tree.clearSelection();
                tree.selectNode(node);
            } finally {
                suppressingSelection = false;
            }
        }
    }

    /**
     * Does nothing when the tree has no top-level items.
     */
    public void selectFirst() {
        if (rootNode.getChildCount() > 0) {
            ViewNode firstChild = (ViewNode) rootNode.getChildAt(0);
            tree.selectNode(firstChild);
        }
    }

    public Iterable<ViewItem> getAllItems() {
        return getDescendantItems(rootNode);
    }

    /**
     * Each call of iterator() runs a new preorder walk of parentNode's subtree, so the result
     * reflects the tree at that moment; the first element of a preorder walk is parentNode itself,
     * which is dropped. The nodes are copied into a list first, so changing the tree during
     * iteration does not affect an iterator already handed out.
     */
    public Iterable<ViewItem> getDescendantItems(ViewNode parentNode) {
        return () -> {
            Enumeration<?> nodes = parentNode.preorderEnumeration();
            // skip the parent node itself
            nodes.nextElement();
            return Collections.list(nodes).stream().map(node -> ((ViewNode) node).getItem()).iterator();
        };
    }

    /**
     * Selects the item without the notify step.
     */
    public void selectItem(ViewItem item) {
        selectItemAndNotify(item, false);
    }

    /**
     * A null item is ignored, while an item found in no node throws. The walk visits children
     * before parents, so if an item sits in several nodes, the first one in that order is
     * selected.
     */
    public void selectItemAndNotify(ViewItem item, boolean notify) {
        if (item == null) {
            return;
        }
        Enumeration<?> nodes = rootNode.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            ViewNode node = (ViewNode) nodes.nextElement();
            if (isNodeFor(item, node)) {
                tree.selectNode(node);
                if (notify) {
                    node.getItem().onDisposed();
                }
                return;
            }
        }
        throw new RuntimeException("Item " + item + " not found in view selector");
    }

    /**
     * True when the node holds the item itself, or holds a ValuedViewItem whose value is the item.
     * A value that is not instantiated never matches, so get is not called on a wrapper whose
     * provider has no value yet.
     */
    public boolean isNodeFor(ViewItem item, ViewNode node) {
        ViewItem nodeItem = node.getItem();
        if (nodeItem == item) {
            return true;
        }
        if (nodeItem instanceof ValuedViewItem) {
            ValuedViewItem provider = (ValuedViewItem) nodeItem;
            return provider.isInstantiated() && provider.get() == item;
        }
        return false;
    }

    /**
     * Visits children before their parents and ends with the root's EmptyItem.
     */
    public void forEachItem(ItemVisitor itemVisitor) {
        Enumeration<?> nodes = rootNode.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            ViewNode node = (ViewNode) nodes.nextElement();
            itemVisitor.visit(node.getItem());
        }
    }

    /**
     * Stops at the first failing item; a selector with no items still tests the root's EmptyItem.
     */
    public boolean allMatch(ItemPredicate itemTester) {
        Enumeration<?> nodes = rootNode.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            ViewNode node = (ViewNode) nodes.nextElement();
            if (!itemTester.test(node.getItem())) {
                return false;
            }
        }
        return true;
    }

    public void selectNode(ViewNode node) {
        tree.selectNode(node);
    }

    /**
     * Compares with equals on getTitle, so reaching an item whose title is null throws
     * NullPointerException.
     */
    public boolean hasItemWithTitle(String title) {
        return anyMatch(item -> item.getTitle().equals(title));
    }

    /**
     * Same walk as forEachItem, stopping at the first match.
     */
    public boolean anyMatch(ViewItemMatcher matcher) {
        Enumeration<?> nodes = rootNode.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            ViewNode node = (ViewNode) nodes.nextElement();
            if (matcher.matches(node.getItem())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like findNodeFor, but answers only whether such a node exists.
     */
    public boolean containsItem(ViewItem item) {
        Enumeration<?> nodes = rootNode.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            ViewNode node = (ViewNode) nodes.nextElement();
            if (isNodeFor(item, node)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws from findNodeByTitle when no node has the title.
     */
    public void selectByTitle(String title) {
        tree.selectNode(findNodeByTitle(title));
    }

    /**
     * Throws when no item's component is this exact instance.
     */
    public void selectByComponent(JComponent component) {
        tree.selectNode(getNodeForComponent(component));
    }

    public void selectByClass(Class<? extends ViewItem> itemClass) {
        selectByClassAndNotify(itemClass, false);
    }

    /**
     * The node is found by exact class and passed to selectNodeAndReveal with the notify flag; an
     * unknown class throws.
     */
    public void selectByClassAndNotify(Class<? extends ViewItem> itemClass, boolean notify) {
        ViewNode node = getNodeForClass(itemClass);
        tree.selectNodeAndReveal(node, notify);
    }

    /**
     * Takes the first node whose getItemClass equals itemClass and returns its item unwrapped; for
     * an ItemWrapper that is its provider's value, so the cast succeeds when the wrapper was built
     * with the class of what it holds.
     */
    public <T extends ViewItem> T getItem(Class<T> itemClass) {
        ViewItem item = getNodeForClass(itemClass).getItem();
        return itemClass.cast(unwrap(item));
    }

    /**
     * Returns a new list, in children-before-parents order, which is empty when no node matches.
     */
    public <T extends ViewItem> Collection<T> getItemsOfClass(Class<T> itemClass) {
        List<T> items = new ArrayList<>();
        for (ViewNode node : getNodesForClass(itemClass)) {
            items.add(itemClass.cast(unwrap(node.getItem())));
        }
        return items;
    }

    public ViewNode findNodeByTitle(String title) {
        return findNodeByTitleUnder(title, rootNode);
    }

    /**
     * The walk covers parentNode itself, last, and returns the first node whose title equals
     * title; otherwise it throws, naming the parent's item.
     */
    public ViewNode findNodeByTitleUnder(String title, ViewNode parentNode) {
        Enumeration<?> nodes = parentNode.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            ViewNode node = (ViewNode) nodes.nextElement();
            if (node.getItem().getTitle().equals(title)) {
                return node;
            }
        }
        throw new RuntimeException("Item with title " + title + " not found for parent " + parentNode.getItem());
    }

    /**
     * Same walk as findNodeByTitleUnder, without the exception.
     */
    public boolean hasTitleUnder(String title, ViewNode parentNode) {
        Enumeration<?> nodes = parentNode.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            ViewNode node = (ViewNode) nodes.nextElement();
            if (node.getItem().getTitle().equals(title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Non-null form of findNodeFor: throws when the item is in no node.
     */
    @NotNull
    public ViewNode getNodeFor(ViewItem item) {
        ViewNode node = findNodeFor(item);
        if (node != null) {
            return node;
        }
        throw new RuntimeException("Item " + item + " not found in view selector");
    }

    /**
     * First node, children before parents, that isNodeFor accepts; null if none.
     */
    @Nullable
    public ViewNode findNodeFor(ViewItem item) {
        Enumeration<?> nodes = rootNode.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            ViewNode node = (ViewNode) nodes.nextElement();
            if (isNodeFor(item, node)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Calls getComponent on each item it passes, which for an ItemWrapper calls its provider and
     * for a GroupItem creates its panel if needed.
     */
    @NotNull
    public ViewNode getNodeForComponent(JComponent component) {
        Enumeration<?> nodes = rootNode.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            ViewNode node = (ViewNode) nodes.nextElement();
            if (node.getItem().getComponent() == component) {
                return node;
            }
        }
        throw new RuntimeException("Item with component " + component + " not found in view selector");
    }

    /**
     * Compares getItemClass with ==, so neither a subclass nor a superclass of itemClass matches.
     */
    @NotNull
    public ViewNode getNodeForClass(Class<? extends ViewItem> itemClass) {
        Enumeration<?> nodes = rootNode.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            ViewNode node = (ViewNode) nodes.nextElement();
            if (node.getItem().getItemClass() == itemClass) {
                return node;
            }
        }
        throw new RuntimeException("Item of class " + itemClass.getName() + " not found in view selector");
    }

    /**
     * Same exact-class test as getNodeForClass, collecting every match.
     */
    public Collection<ViewNode> getNodesForClass(Class<? extends ViewItem> itemClass) {
        List<ViewNode> nodes = new ArrayList<>();
        Enumeration<?> viewNodes = rootNode.depthFirstEnumeration();
        while (viewNodes.hasMoreElements()) {
            ViewNode node = (ViewNode) viewNodes.nextElement();
            if (node.getItem().getItemClass() == itemClass) {
                nodes.add(node);
            }

        }
        return nodes;
    }

    public void refreshItem(ViewItem item) {
        refreshNode(getNodeFor(item));
    }

    /**
     * Tells the model that the node's item changed, so the tree redraws and re-measures that row.
     */
    public void refreshNode(ViewNode node) {
        treeModel.nodeChanged(node);
    }

    /**
     * Throws if the item is not in the tree.
     */
    public void removeItem(ViewItem item) {
        removeNode(getNodeFor(item));
    }

    /**
     * If the removed node is selected, its group node is taken before removal and selected
     * afterwards. Only this node's own component is removed from the card panel; removing a
     * component that was never added does nothing.
     */
    public void removeNode(@NotNull ViewNode node) {
        ViewNode scheduledSelect = null;
        if (getSelectedNode() == node) {
            scheduledSelect = node.getGroupNode();
        }
        treeModel.removeNodeFromParent(node);
        tree.forgetChild(node);
        cardPanel.remove(node.getItem().getComponent());
        if (scheduledSelect != null) {
            tree.selectNode(scheduledSelect);
        }
    }

    public JPanel getCardPanel() {
        return cardPanel;
    }

    public NavigationTree getTree() {
        return tree;
    }

    /**
     * Appends the item after the root's existing children.
     */
    public void addItem(ViewItem item) {
        insertItem(item, rootNode.getChildCount());
    }

    /**
     * Inserts a top-level item at position among the root's children and expands the root so that
     * the item shows.
     */
    public void insertItem(ViewItem item, int position) {
        insertChildItem(item, rootNode, position);
        tree.expandPath(new TreePath(rootNode.getPath()));
    }

    public void addItems(List<? extends ViewItem> items) {
        for (ViewItem item : items) {
            addItem(item);
        }
    }

    public void addChildItem(ViewItem item, ViewNode parent) {
        insertChildItem(item, parent, parent.getChildCount());
    }

    /**
     * Creates the node, inserts it through the model so the tree is notified, gives the item a
     * card key marked pending in keys, then adds each child from getChildren under the new node,
     * in order and recursively. Inserting an item that already has a key reuses the key and marks
     * it pending again, so its component is added to the card panel again the next time it is
     * shown.
     */
    public void insertChildItem(ViewItem item, ViewNode parent, int position) {
        ViewNode viewNode = new ViewNode(item);
        treeModel.insertNodeInto(viewNode, parent, position);
        String key = keyFor(item);
        keys.add(key);
        Collection<? extends ViewItem> children = item.getChildren();
        if (children != null) {
            for (ViewItem child : children) {
                addChildItem(child, viewNode);
            }
        }
    }

    /**
     * Gives each distinct item one key until clear: "0", "1", "2" and so on, from keyCounter.
     */
    private String keyFor(ViewItem item) {
        return keyByItem.computeIfAbsent(item, i -> String.valueOf(keyCounter++));
    }

    /**
     * Throws for an item that was never inserted.
     */
    void showItem(ViewItem item) {
        String key = keyByItem.get(item);
        if (key == null) {
            throw new RuntimeException("Item " + item + " not found in view selector");
        }
        // components are added to the card panel lazily, on first display
        boolean firstTime = keys.remove(key);
        if (firstTime) {
            JComponent comp = item.getComponent();
            UiStyles.makeBackgroundTransparent(comp);
            cardPanel.add(comp, key);
        }
        cardLayout.show(cardPanel, key);
        // The previous item is deactivated only after the new card is shown, and the new item is
        // activated after that.
        if (currentItem != null) {
            currentItem.onDeactivated();
        }
        item.onActivated();
        // Must run before currentItem is overwritten, because the previous item is the origin of
        // the move; showing the same item again records nothing.
        history.recordNavigation(currentItem, item);
        currentItem = item;

        // Listeners are told only when the tree has a selection, and they get a new event on each
        // call, even when the shown item did not change.
        ViewNode selectedNode = getSelectedNode();
        if (selectedNode != null) {
            ChangeEvent event = new ChangeEvent(this);
            for (ChangeListener changeListener : changeListeners) {
                changeListener.stateChanged(event);
            }
        }
    }

    /**
     * The last component of the selection path, or null when nothing is selected.
     */
    public ViewNode getSelectedNode() {
        TreePath selectionPath = tree.getSelectionPath();
        return selectionPath != null ? (ViewNode) selectionPath.getLastPathComponent() : null;
    }

    /**
     * The icon panel sits on the default layer and comp on the palette layer above it, so the icon
     * shows wherever the transparent scroller leaves the panel visible.
     */
    private JComponent wrapWithIcon(Component comp, Icon bottomIcon) {
        final JLayeredPane layeredPane = new FillLayeredPane();
        layeredPane.setPreferredSize(size);
        layeredPane.setMinimumSize(size);
        BottomAlignedPanel panel = new BottomAlignedPanel(bottomIcon);
        layeredPane.add(panel, JLayeredPane.DEFAULT_LAYER);
        layeredPane.add(comp, JLayeredPane.PALETTE_LAYER);
        return layeredPane;
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * Draws the icon as a full-width label at the bottom of the panel, but once placed, the label
     * never moves above its first position.
     */
    private static class BottomAlignedPanel extends JPanel {
        private JLabel label;
        private int labelHeight;
        private int labelY = -1;

        private BottomAlignedPanel(Icon bottomIcon) {
            label = new JLabel(bottomIcon);
            labelHeight = label.getPreferredSize().height;
            setBackground(UiStyles.defaultControlColor());
            add(label);
        }

        @Override
        public void doLayout() {
            // The first layout fixes labelY. With a 40-pixel label and a first height of 300,
            // labelY is 260; later, at height 200, the label stays at 260 and is clipped, and at
            // height 400 it moves down to 360.
            if (labelY == -1) {
                labelY = getHeight() - labelHeight;
            }
            int y = Math.max(labelY, getHeight() - labelHeight);
            label.setBounds(0, y, getWidth(), labelHeight);
        }
    }

    /**
     * Selects the first top-level item, then clears the tree's remembered last children.
     */
    public void resetSelection() {
        selectFirst();
        tree.clearLastChildren();
    }

    /**
     * Counts the root's children as reported by the tree, not visible rows.
     */
    public int getRowCount() {
        return tree.getRootChildCount();
    }

    /**
     * Clears the history, puts a new model on the tree, removes every card including any
     * placeholder and drops every item key; keyCounter keeps counting from where it was.
     */
    public void clear() {
        history.clear();
        resetModel();
        tree.setModel(treeModel);
        cardPanel.removeAll();
        keyByItem.clear();
        keys.clear();
    }

    /**
     * Index among the root's children of the selected node's top-level ancestor, or -1 when
     * nothing is selected.
     */
    public int getSelectedIndex() {
        ViewNode selectedNode = getTopLevelNode();
        return (selectedNode == null) ? -1 : rootNode.getIndex(selectedNode);
    }

    /**
     * No bounds check here: an index outside the root's children makes getChildAt throw.
     */
    public void selectIndex(int index) {
        ViewNode node = (ViewNode) rootNode.getChildAt(index);
        tree.selectNode(node);
    }

    /**
     * Each call returns a new renderer bound to this selector.
     */
    public ViewTreeCellRenderer createHandle() {
        return new ViewTreeCellRenderer(this);
    }

    public void focusSelection() {
        if (tree.hasFocus()) {
            getSelectedNode().getEffectiveItem().onDisposed();
        } else {
            tree.requestFocusInWindow();
        }
        // The layout refresh is put on the event queue, so it runs after events already queued.
        EventQueue.invokeLater(LayoutRefresher::refresh);
    }

    /**
     * Null with no selection; otherwise the selected item unwrapped.
     */
    public Object getSelectedValue() {
        ViewItem item = getSelectedItem();
        if (item != null) {
            return unwrap(item);
        }
        return null;
    }

    /**
     * Lays this selector, a vertical separator and the card panel side by side with zero gaps, the
     * card panel taking the spare width and height, with a horizontal separator across the row
     * below. Adding them moves this selector and the card panel into the new panel, out of any
     * earlier parent.
     */
    public JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[]0[]0[grow]", "[grow]0[]"));
        panel.add(this, "growy");
        panel.add(UiStyles.createVerticalLineSeparator(), "growy");
        cardPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(cardPanel, "grow");
        panel.add(UiStyles.createLineSeparator(), "spanx, growx");
        cardPanel.setOpaque(false);
        cardPanel.setMinimumSize(UiStyles.ZERO_SIZE);
        return panel;
    }

    /**
     * Takes a mouse press anywhere in the window; presses of the back and forward buttons of the
     * mouse are consumed, their releases navigate.
     */
    public void forwardMousePressed(MouseEvent event) {
        if (event.getButton() == BACK_BUTTON || event.getButton() == FORWARD_BUTTON) {
            event.consume();
        }
    }

    /**
     * Takes a mouse release anywhere in the window; the back and forward buttons of the mouse
     * navigate.
     */
    public void forwardMouseReleased(MouseEvent event) {
        if (event.getButton() == BACK_BUTTON) {
            handleBackButton(event);
            event.consume();
        } else if (event.getButton() == FORWARD_BUTTON) {
            handleForwardButton(event);
            event.consume();
        }
    }

    /**
     * Over the selector itself, the button steps back through the selector's history. Elsewhere it
     * acts only if the pointer is over the selected item's page, and then undoes the item's own
     * edit for that event, if the item returns one.
     */
    public void handleBackButton(MouseEvent event) {
        if (UiStyles.isEventOver(event, this)) {
            history.undo();
        } else {
            if (isMouseOverSelected(event)) {
                Undoable edit = getSelectedItem().getNavigationHistory(event);
                if (edit != null) {
                    edit.undo();
                }
            }
        }
    }

    /**
     * Mirror of handleBackButton, using redo.
     */
    public void handleForwardButton(MouseEvent event) {
        if (UiStyles.isEventOver(event, this)) {
            history.redo();
        } else {
            if (isMouseOverSelected(event)) {
                Undoable edit = getSelectedItem().getNavigationHistory(event);
                if (edit != null) {
                    edit.redo();
                }
            }
        }
    }

    /**
     * False when nothing is selected.
     */
    private boolean isMouseOverSelected(MouseEvent event) {
        ViewItem selectedItem = getSelectedItem();
        return selectedItem != null && UiStyles.isEventOver(event, selectedItem.getComponent());
    }

    /**
     * Expands every node not inside a group, children before parents; expanding a leaf has no
     * effect, and nodes inside a group are left as they are.
     */
    public void expandAll() {
        Enumeration<?> nodes = rootNode.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            ViewNode node = (ViewNode) nodes.nextElement();
            if (node.isInGroup()) {
                continue;
            }
            tree.expandPath(new TreePath(node.getPath()));
        }
    }
}
