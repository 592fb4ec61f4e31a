/*
 * Static helpers and small classes for JTree. One group keeps tree state across model rebuilds:
 * getExpandedPaths and TreeSelectionState capture paths, and expandPaths, selectPath and
 * visitPaths first map each stored path into the current model through a PathResolver, skipping
 * paths that do not resolve. NodePathResolver does that mapping level by level, matching nodes by
 * class and toString. Other helpers repaint selected rows, select the row under a popup trigger,
 * and expand or collapse every DefaultMutableTreeNode, also offered as toolbar actions.
 * TreeCellRendererPanel paints a DefaultTreeCellRenderer behind subclass labels, and
 * StyledTreeCellRenderer2 fills a row of HighlightedLabels from a String array.
 */
package com.welneria.internal.gui;

import com.welneria.internal.gui.builder.ToolBarBuilder;
import com.welneria.internal.gui.quicksearch.CellContext;
import com.welneria.internal.gui.quicksearch.CellValueHolder;
import com.welneria.internal.gui.quicksearch.HighlightedLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeUtils
{
    /**
     * Preferred height of a one-space label under the look and feel active when the class loads;
     * it is not updated later.
     */
    public static final int labelHeight = new JLabel(" ").getPreferredSize().height;

    private TreeUtils()
    {
    }

    public static void repaintSelection(JTree tree)
    {
        // getSelectionRows can return null when nothing is selected, hence the check; only the
        // selected rows' rectangles are repainted.
        int selectedItems[] = tree.getSelectionRows();
        if(selectedItems != null)
        {
            int arr$[] = selectedItems;
            int len$ = arr$.length;
            for(int i$ = 0; i$ < len$; i$++)
            {
                int index = arr$[i$];
                tree.repaint(tree.getRowBounds(index));
            }
        }
    }

    public static void showPopupMenu(MouseEvent e, JPopupMenu popupMenu, JTree tree)
    {
        if(!e.isPopupTrigger())
            return;
        int x = e.getX();
        int y = e.getY();
        // getClosestRowForLocation returns the nearest row even for points below the last one, so
        // the bounds test decides whether the click really hit a row.
        int row = tree.getClosestRowForLocation(x, y);
        if(row != -1 && !(e.getSource() instanceof JViewport))
        {
            Rectangle b = tree.getRowBounds(row);
            if(b.contains(x, y))
            {
                // A click on an unselected row replaces the selection with that row; a click on a
                // selected row keeps a multiple selection intact for the popup's actions.
                if(!tree.isRowSelected(row))
                    tree.setSelectionRow(row);
            } else
            {
                tree.clearSelection();
            }
        } else
        {
            // Clicks on empty space, and events coming from the viewport, clear the selection
            // before the menu shows.
            tree.clearSelection();
        }
        popupMenu.show(tree, x, y);
    }

    public static List<TreePath> getExpandedPaths(JTree t)
    {
        // A null tree, or a root that is not expanded so that getExpandedDescendants returns null,
        // yields the shared unmodifiable empty list, so callers must not add to the result.
        if(t == null)
            return EMPTY_PATHS;
        List<TreePath> nodes = new LinkedList<>();
        Enumeration e = t.getExpandedDescendants(new TreePath(t.getModel().getRoot()));
        if(e == null)
            return EMPTY_PATHS;
        for(; e.hasMoreElements(); nodes.add((TreePath)e.nextElement()));
        return nodes;
    }

    /**
     * Collects each child of an expanded node that has children but is collapsed; an expanded root
     * with a collapsed A holding two children and a leaf B yields only the path to A. Children are
     * cast to DefaultMutableTreeNode, so the model must use that node type.
     */
    public static List<TreePath> getCollapsedChildPaths(JTree t)
    {
        if(t == null)
            return EMPTY_PATHS;
        List<TreePath> nodes = new LinkedList<>();
        Enumeration e = t.getExpandedDescendants(new TreePath(t.getModel().getRoot()));
        if(e == null)
            return EMPTY_PATHS;
        while(e.hasMoreElements())
        {
            TreePath path = (TreePath)e.nextElement();
            TreeNode treeNode = (TreeNode)path.getLastPathComponent();
            Enumeration children = treeNode.children();
            while(children.hasMoreElements()) 
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)children.nextElement();
                TreePath p = new TreePath(node.getPath());
                if(node.getChildCount() > 0 && t.isCollapsed(p))
                    nodes.add(p);
            }
        }

        return nodes;
    }

    public static void expandPaths(JTree tree, List<TreePath> paths, PathResolver resolver)
    {
        if(paths == null)
            return;
        // A null from the resolver means the node has no counterpart in the current model, and
        // that path is skipped.
        for(TreePath treePath : paths)
        {
            TreePath path = resolver.resolve(treePath, tree.getModel());
            if(path != null)
                tree.expandPath(path);
        }

    }

    public static void selectPaths(JTree tree, TreePath paths[], PathResolver resolver)
    {
        if(paths == null)
            return;
        TreePath arr$[] = paths;
        int len$ = arr$.length;
        for(int i$ = 0; i$ < len$; i$++)
        {
            TreePath treePath = arr$[i$];
            selectPath(tree, treePath, resolver);
        }

    }

    /**
     * Adds to the existing selection rather than replacing it; returns the resolved path, or null
     * when the path is null, does not resolve, or is only the root while the root is hidden.
     */
    public static TreePath selectPath(JTree tree, TreePath treePath, PathResolver resolver)
    {
        if(treePath == null)
            return null;
        TreePath path = resolver.resolve(treePath, tree.getModel());
        if(path == null || !tree.isRootVisible() && path.getPathCount() <= 1)
        {
            return null;
        } else
        {
            tree.addSelectionPath(path);
            return path;
        }
    }

    /**
     * Same resolution as expandPaths, with the action on each resolved path left to the visitor.
     */
    public static void visitPaths(JTree tree, List<TreePath> paths, PathResolver resolver, PathVisitor visitor)
    {
        if(paths == null)
            return;
        for(TreePath treePath : paths)
        {
            TreePath path = resolver.resolve(treePath, tree.getModel());
            if(path != null)
                visitor.visit(path);
        }

    }

    public static void expandAll(JTree tree)
    {
        // depthFirstEnumeration visits children before parents, and expandPath has no effect on
        // leaves, so only inner nodes change. The root must be a DefaultMutableTreeNode.
        Enumeration enumeration = ((DefaultMutableTreeNode)tree.getModel().getRoot()).depthFirstEnumeration();
        while(enumeration.hasMoreElements()) 
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
            TreePath path = new TreePath(node.getPath());
            tree.expandPath(path);
        }
    }

    public static void collapseAll(JTree tree)
    {
        Enumeration enumeration = ((DefaultMutableTreeNode)tree.getModel().getRoot()).depthFirstEnumeration();
        while(enumeration.hasMoreElements()) 
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
            // The root has no parent and is skipped, so it stays expanded and the top-level nodes
            // stay visible; deeper nodes collapse before their parents.
            if(node.getParent() != null)
            {
                TreePath path = new TreePath(node.getPath());
                tree.collapsePath(path);
            }
        }
    }

    public static JComponent createTreeToolBar(JTree tree)
    {
        ToolBarBuilder builder = new ToolBarBuilder(false);
        builder.addPlainButton(new ExpandAction(tree), ToolBarBuilder.earlyOrder);
        builder.addPlainButton(new CollapseAction(tree), ToolBarBuilder.earlyOrder);
        // Vertical bar holding the expand button and then the collapse button.
        return builder.createVerticalBar();
    }

    private static final List<TreePath> EMPTY_PATHS;

    static 
    {
        // Shared empty result returned by the path getters when there is nothing to collect.
        EMPTY_PATHS = Collections.unmodifiableList(new ArrayList<>());
    }

    /**
     * Snapshot of the expanded paths and one selected path, restored into a rebuilt model through
     * a PathResolver.
     */
    public static class TreeSelectionState
    {

        public List<TreePath> getPaths()
        {
            return paths;
        }

        public TreePath getSelectionPath()
        {
            return selectionPath;
        }

        public void restore(JTree tree, PathResolver resolver)
        {
            expandPaths(tree, paths, resolver);
            selectPath(tree, selectionPath, resolver);
            tree.scrollPathToVisible(selectionPath);
        }

        public TreeSelectionState(JTree tree)
        {
            // getSelectionPath gives only the first selected path, so a multiple selection is
            // captured as a single path.
            this(getExpandedPaths(tree), tree.getSelectionPath());
        }

        public TreeSelectionState(List<TreePath> paths, TreePath selectionPath)
        {
            this.paths = paths;
            this.selectionPath = selectionPath;
        }

        private List<TreePath> paths;
        private TreePath selectionPath;
    }

    public static interface TitleProvider
    {

        public abstract String getTitle();
    }

    public static interface KeyProvider2
    {

        public abstract String getKey();
    }

    public static class NodePathResolver
        implements PathResolver
    {

        /**
         * Rebuilds the path in the new model from its root, which is taken as is rather than
         * compared. Example: old [root, A, B] becomes [new root, the child of the new root
         * matching A, the child of that matching B], or null as soon as one level has no match.
         * Nodes in both trees must be DefaultMutableTreeNode.
         */
        public TreePath resolve(TreePath path, TreeModel model)
        {
            Object oldComps[] = path.getPath();
            Object newComps[] = new Object[oldComps.length];
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)model.getRoot();
            newComps[0] = node;
            for(int i = 1; i < oldComps.length; i++)
            {
                node = findChild(node, (DefaultMutableTreeNode)oldComps[i]);
                if(node == null)
                    return null;
                newComps[i] = node;
            }

            return new TreePath(newComps);
        }

        /**
         * The first child of exactly the same class with an equal key wins, so duplicate keys
         * under one parent always resolve to the first.
         */
        private DefaultMutableTreeNode findChild(DefaultMutableTreeNode parent, DefaultMutableTreeNode oldChild)
        {
            int childCount = parent.getChildCount();
            String oldKey = nodeKey(oldChild);
            for(int i = 0; i < childCount; i++)
            {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode)parent.getChildAt(i);
                if(child.getClass().equals(oldChild.getClass()) && nodeKey(child).equals(oldKey))
                    return child;
            }

            return null;
        }

        /**
         * Override to match nodes by something other than toString.
         */
        protected String nodeKey(DefaultMutableTreeNode node)
        {
            return node.toString();
        }
    }

    public static interface PathVisitor
    {

        public abstract void visit(TreePath treepath);
    }

    public static interface PathResolver
    {

        public abstract TreePath resolve(TreePath treepath, TreeModel treemodel);
    }

    public abstract static class BaseTreeAction extends ButtonAction
    {
        public JTree getTree()
        {
            return tree;
        }

        private JTree tree;

        public BaseTreeAction(JTree tree)
        {
            this.tree = tree;
        }
    }

    /**
     * Collapses every node below the root of the tree it was built with.
     */
    public static class CollapseAction extends BaseTreeAction
    {


        public void actionPerformed(ActionEvent e)
        {
            collapseAll(getTree());
        }

        public CollapseAction(JTree tree)
        {
            super(tree);
            putValue(NAME, SwingMessages.getMessage("collapse.tree.action", new Object[0]));
            putValue(SHORT_DESCRIPTION, SwingMessages.getMessage("collapse.tree.description", new Object[0]));
            putValue(SMALL_ICON, CommonIcons.collapseIcon);
        }
    }

    /**
     * Expands every inner node of the tree it was built with.
     */
    public static class ExpandAction extends BaseTreeAction
    {

        public void actionPerformed(ActionEvent e)
        {
            expandAll(getTree());
        }

        public ExpandAction(JTree tree)
        {
            super(tree);
            putValue(NAME, SwingMessages.getMessage("expand.tree.action", new Object[0]));
            putValue(SHORT_DESCRIPTION, SwingMessages.getMessage("expand.tree.description", new Object[0]));
            putValue(SMALL_ICON, CommonIcons.expandIcon);
        }
    }

    /**
     * Renderer panel whose subclasses supply the label through createLabel; a
     * DefaultTreeCellRenderer held inside provides colors and icons and is painted behind the
     * panel's children.
     */
    public static abstract class TreeCellRendererPanel extends JPanel implements TreeCellRenderer
    {

        /**
         * The panel is only stamped while rendering, so both repaint overloads do nothing.
         */
        public void repaint(long tm, int x, int y, int width, int height)
        {
        }

        protected void updateUi()
        {
            SwingUtilities.updateComponentTreeUI(this);
            defaultRenderer.updateUI();
        }

        public void repaint(Rectangle r)
        {
        }

        public void setOpenIcon(Icon newIcon)
        {
            defaultRenderer.setOpenIcon(newIcon);
        }

        public Icon getOpenIcon()
        {
            return defaultRenderer.getOpenIcon();
        }

        public void setClosedIcon(Icon newIcon)
        {
            defaultRenderer.setClosedIcon(newIcon);
        }

        public Icon getClosedIcon()
        {
            return defaultRenderer.getClosedIcon();
        }

        public void setLeafIcon(Icon newIcon)
        {
            defaultRenderer.setLeafIcon(newIcon);
        }

        public Icon getLeafIcon()
        {
            return defaultRenderer.getLeafIcon();
        }

        public java.awt.Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            // The default renderer receives empty text, so it only sets up selection colors and
            // icons; the node's text is drawn by the subclass labels.
            value = "";
            defaultRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            // Opaque only while selected, so the panel fills with the selection color and
            // otherwise lets the tree background show.
            setOpaque(selected);
            setBackground(selected ? defaultRenderer.getBackgroundSelectionColor() : null);
            setBorder(emptyBorder);
            JLabel label = createLabel();
            // The leaf, open or closed icon comes from the default renderer; a disabled tree sets
            // it as the label's disabled icon instead of its icon.
            if(!tree.isEnabled())
            {
                setEnabled(false);
                if(leaf)
                    label.setDisabledIcon(defaultRenderer.getLeafIcon());
                else
                if(expanded)
                    label.setDisabledIcon(defaultRenderer.getOpenIcon());
                else
                    label.setDisabledIcon(defaultRenderer.getClosedIcon());
            } else
            {
                setEnabled(true);
                if(leaf)
                    label.setIcon(defaultRenderer.getLeafIcon());
                else
                if(expanded)
                    label.setIcon(defaultRenderer.getOpenIcon());
                else
                    label.setIcon(defaultRenderer.getClosedIcon());
            }
            setComponentOrientation(tree.getComponentOrientation());
            return this;
        }

        protected DefaultTreeCellRenderer getDefaultRenderer()
        {
            return defaultRenderer;
        }

        public TreeCellRendererPanel()
        {
            iconSize = new BlankIcon(16, 16);
            defaultRenderer = new DefaultTreeCellRenderer();
            setOpaque(false);
            LookAndFeelRefresher.register(this, TreeCellRendererPanel::updateUi);
        }

        public JLabel getLabel()
        {
            return createLabel();
        }

        protected abstract JLabel createLabel();

        public void paint(Graphics g)
        {
            Rectangle bounds = getBounds();
            // The default renderer paints first, at the panel's bounds and with a blank icon of
            // the label's icon size, then the children paint on top.
            defaultRenderer.setBounds(bounds);
            Icon icon = createLabel().getIcon();
            BlankIcon blankIcon;
            if(icon == null)
            {
                // Without a label icon the default renderer paints with no icon.
                blankIcon = null;
            } else
            {
                // the default renderer only reserves space of the label's icon size
                iconSize.setWidth(icon.getIconWidth());
                iconSize.setHeight(icon.getIconHeight());
                blankIcon = iconSize;
            }
            defaultRenderer.setIcon(blankIcon);
            defaultRenderer.paint(g);
            super.paint(g);
        }

        private static final EmptyBorder emptyBorder = new EmptyBorder(1, 0, 1, 2);
        /**
         * One BlankIcon reused across paints and resized to each label's icon.
         */
        private BlankIcon iconSize;
        private DefaultTreeCellRenderer defaultRenderer;

    }

    /**
     * Row renderer with a fixed count of HighlightedLabels side by side; the value must be a
     * String array with at least that many entries, one styled text per label, or a String.
     */
    public static class StyledTreeCellRenderer2 extends TreeCellRendererPanel implements CellValueHolder
    {

        @Override
        public void updateUi()
        {
            super.updateUi();
            HighlightedLabel labels[] = this.labels;
            int len$ = labels.length;
            for(int i$ = 0; i$ < len$; i$++)
            {
                HighlightedLabel label = labels[i$];
                label.updateUI();
            }

        }

        public void setContext(CellContext context, TreePath path)
        {
            this.context = context;
            this.path = path;
        }

        public String[] getCellTexts()
        {
            // Texts of the visible labels only, in label order; hidden labels drop out of the
            // array.
            return Arrays.stream(labels).filter(java.awt.Component::isVisible).map(JLabel::getText).toArray(String[]::new);
        }

        public void clearContext()
        {
            context = null;
            path = null;
        }

        public HighlightedLabel[] getLabels()
        {
            return labels;
        }

        public HighlightedLabel getLabel(int index)
        {
            return labels[index];
        }

        /**
         * Only the row of the matched path shows the search highlight.
         */
        private static boolean isPaintSelection(JTree tree, int row, CellContext context, TreePath path)
        {
            return context != null && path != null && path.equals(tree.getPathForRow(row));
        }

        public java.awt.Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            DefaultTreeCellRenderer defaultRenderer = getDefaultRenderer();
            // For a String value the default renderer is returned, which the superclass call has
            // just prepared with empty text.
            if(value instanceof String)
                return defaultRenderer;
            boolean paintSelection = isPaintSelection(tree, row, context, path);
            String lines[] = (String[])value;
            for(int i = 0; i < labelCount; i++)
            {
                HighlightedLabel label = labels[i];
                // Search highlighting applies only on the row whose path was given to setContext;
                // every other row gets a null pattern.
                label.setPattern(paintSelection ? context : null);
                label.setIgnoreColorSettings(selected);
                label.clearStyleRanges();
                // A null entry leaves that label's text unchanged, with its style ranges cleared.
                if(lines[i] != null)
                    StyledLabelBuilder.setStyledText(label, lines[i]);
                label.setBackground(defaultRenderer.getBackground());
                label.setEnabled(tree.isEnabled());
                setEnabled(false);
                label.setForeground(defaultRenderer.getForeground());
            }

            return this;
        }

        protected JLabel createLabel()
        {
            // The first label is the one that receives the node icon from the superclass.
            return labels[0];
        }

        public Dimension getPreferredSize()
        {
            int totalWidth = 0;
            int maxHeight = 0;
            HighlightedLabel labels[] = this.labels;
            int len$ = labels.length;
            for(int i$ = 0; i$ < len$; i$++)
            {
                JLabel label = labels[i$];
                if(label.isVisible())
                {
                    Dimension d = label.getPreferredSize();
                    totalWidth += d.width;
                    maxHeight = Math.max(maxHeight, d.height);
                }
            }

            // Example: visible labels of 40x16 and 25x18 give 68x18, with 3 pixels added to the
            // summed widths; hidden labels add nothing.
            return new Dimension(totalWidth + 3, maxHeight);
        }

        private int labelCount;
        private HighlightedLabel labels[];
        private CellContext context;
        private TreePath path;

        public StyledTreeCellRenderer2(int labelCount)
        {
            this.labelCount = labelCount;
            // Axis 0 is BoxLayout.X_AXIS, placing the labels left to right.
            setLayout(new BoxLayout(this, 0));
            labels = new HighlightedLabel[labelCount];
            for(int i = 0; i < labelCount; i++)
            {
                labels[i] = new HighlightedLabel();
                labels[i].putClientProperty(HighlightedLabel.opaqueKey, Boolean.TRUE);
                add(labels[i]);
            }

        }
    }


}
