// Stand-in for JIDE's NavigationTree (commercial, not on Maven Central): a tree styled for navigation,
// whose selected and rollover rows are painted as full-width boxes by a jide-oss
// NavigationComponentHelper; rows cut off by the visible area show an ExpandedTip.
package com.jidesoft.navigation;

import com.jidesoft.swing.NavigationComponent;
import com.jidesoft.swing.NavigationComponentHelper;
import com.jidesoft.tooltip.ExpandedTip;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class NavigationTree extends JTree implements NavigationComponent {
    private NavigationComponentHelper navigationHelper;
    private boolean wideSelection = true;
    private boolean fadeIcon = true;
    private boolean mouseOver;

    public NavigationTree() {
        initNavigation();
    }

    public NavigationTree(TreeModel model) {
        super(model);
        initNavigation();
    }

    private void initNavigation() {
        setRootVisible(false);
        setShowsRootHandles(true);
        setOpaque(false);
        navigationHelper = createNavigationHelper();
        navigationHelper.setup(this);
        ExpandedTip.install(this);
        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseEntered(java.awt.event.MouseEvent e) {
                mouseOver = true;
                repaint();
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent e) {
                mouseOver = false;
                repaint();
            }
        });
        if (getCellRenderer() instanceof DefaultTreeCellRenderer) {
            DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)getCellRenderer();
            renderer.setBackgroundSelectionColor(null);
            renderer.setBorderSelectionColor(null);
            renderer.setBackgroundNonSelectionColor(null);
        }
    }

    protected NavigationComponentHelper createNavigationHelper() {
        return new NavigationTreeHelper(this);
    }

    public boolean isWideSelection() {
        return wideSelection;
    }

    public void setWideSelection(boolean wideSelection) {
        this.wideSelection = wideSelection;
        repaint();
    }

    /** Whether the expand handles show only while the mouse is over the tree. */
    public void setFadeIcon(boolean fadeIcon) {
        this.fadeIcon = fadeIcon;
        repaint();
    }

    /** Sets the row painted as rollover row; -1 for none. */
    public void setNavigationRolloverRow(int row) {
        navigationHelper.setRolloverRow(row);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (navigationHelper != null) {
            navigationHelper.paint(g, this);
        }
        if (getUI() instanceof javax.swing.plaf.basic.BasicTreeUI) {
            javax.swing.plaf.basic.BasicTreeUI ui = (javax.swing.plaf.basic.BasicTreeUI)getUI();
            boolean showHandles = !fadeIcon || mouseOver || hasFocus();
            ui.setExpandedIcon(showHandles ? javax.swing.UIManager.getIcon("Tree.expandedIcon") : null);
            ui.setCollapsedIcon(showHandles ? javax.swing.UIManager.getIcon("Tree.collapsedIcon") : null);
        }
        super.paintComponent(g);
    }

    /** Maps the navigation helper's rows to the tree's rows, as wide as the tree with wide selection. */
    public class NavigationTreeHelper extends NavigationComponentHelper {
        private final JTree tree;

        public NavigationTreeHelper(JTree tree) {
            this.tree = tree;
        }

        @Override
        public Rectangle getRowBounds(int row) {
            Rectangle bounds = tree.getRowBounds(row);
            if (bounds != null && isWideSelection()) {
                bounds = new Rectangle(0, bounds.y, tree.getWidth(), bounds.height);
            }
            return bounds;
        }

        @Override
        public int rowAtPoint(Point p) {
            int row = tree.getClosestRowForLocation(p.x, p.y);
            Rectangle bounds = row >= 0 ? getRowBounds(row) : null;
            return bounds != null && bounds.contains(p) ? row : -1;
        }

        @Override
        protected int[] getSelectedRows() {
            int[] rows = tree.getSelectionRows();
            return rows != null ? rows : new int[0];
        }
    }
}
