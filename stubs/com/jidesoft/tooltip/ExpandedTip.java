// Stand-in for JIDE's ExpandedTip (commercial, not on Maven Central): over a tree row that is cut off
// by the visible area, shows the whole row in a popup at the row's place.
package com.jidesoft.tooltip;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.tree.TreePath;

public class ExpandedTip {
    private static final String CLIENT_PROPERTY = ExpandedTip.class.getName();

    private final JTree tree;
    private Popup popup;
    private int shownRow = -1;

    protected ExpandedTip(JTree tree) {
        this.tree = tree;
        MouseAdapter listener = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                showTipFor(tree.getRowForLocation(e.getX(), e.getY()));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                hideTip();
            }

            @Override
            public void mousePressed(MouseEvent e) {
                hideTip();
            }
        };
        tree.addMouseMotionListener(listener);
        tree.addMouseListener(listener);
        tree.putClientProperty(CLIENT_PROPERTY, this);
    }

    public static ExpandedTip install(JTree tree) {
        ExpandedTip tip = getExpandedTip(tree);
        return tip != null ? tip : new ExpandedTip(tree);
    }

    /** The tip installed on the component, or null. */
    public static ExpandedTip getExpandedTip(JComponent component) {
        Object tip = component.getClientProperty(CLIENT_PROPERTY);
        return tip instanceof ExpandedTip ? (ExpandedTip)tip : null;
    }

    private void showTipFor(int row) {
        if (row == shownRow) {
            return;
        }
        hideTip();
        if (row < 0 || !tree.isShowing()) {
            return;
        }
        Rectangle bounds = tree.getRowBounds(row);
        Rectangle visible = tree.getVisibleRect();
        if (bounds == null || visible.contains(bounds)) {
            return;
        }
        TreePath path = tree.getPathForRow(row);
        Object value = path.getLastPathComponent();
        Component renderer = tree.getCellRenderer().getTreeCellRendererComponent(tree, value, tree.isRowSelected(row),
                tree.isExpanded(row), tree.getModel().isLeaf(value), row, false);
        JComponent content = new JComponent() {
            @Override
            protected void paintComponent(java.awt.Graphics g) {
                g.setColor(tree.getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
                SwingUtilities.paintComponent(g, renderer, this, 0, 0, getWidth(), getHeight());
            }
        };
        content.setPreferredSize(renderer.getPreferredSize());
        Point location = new Point(bounds.x, bounds.y);
        SwingUtilities.convertPointToScreen(location, tree);
        popup = PopupFactory.getSharedInstance().getPopup(tree, content, location.x, location.y);
        popup.show();
        shownRow = row;
    }

    public void hideTip() {
        if (popup != null) {
            popup.hide();
            popup = null;
        }
        shownRow = -1;
    }
}
