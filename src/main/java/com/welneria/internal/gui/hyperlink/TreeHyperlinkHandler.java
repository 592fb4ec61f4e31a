/*
 * Connects a JTree to hyperlink mouse handling. hitTest finds the tree path under the mouse and,
 * when its last node implements HyperlinkOwner, returns the path bounds with a freshly rendered
 * cell component so the links in it can be measured. getHitObject gives the click callback that
 * same TreePath.
 */
package com.welneria.internal.gui.hyperlink;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class TreeHyperlinkHandler extends HyperlinkMouseHandler<JTree> {

    /**
     * Handle clicking on hyperlinks on TreeNodes
     * @param tree Your JTree
     * @param onClick A callback for when the user clicks on a link
     */
    public static void install(JTree tree, final ClickListener onClick) {
        // The constructor installs the mouse listeners, and those listeners keep the handler
        // reachable, so the new instance need not be stored.
        new TreeHyperlinkHandler(tree, onClick);
    }

    private TreeHyperlinkHandler(JTree component, ClickListener callback) {
        super(component, callback);
    }

    @Override
    protected HoverTarget hitTest(MouseEvent e) {
        TreePath path = getPathAt(e);
        JTree tree = getComponent();
        if (path != null) {
            Object selected = path.getLastPathComponent();
            if (selected instanceof HyperlinkOwner) {
                HyperlinkOwner owner = (HyperlinkOwner) selected;

                Rectangle pathBounds = tree.getPathBounds(path);
                // Returns -1 when the point is not on a row; the value is only passed on to the
                // renderer.
                int selectedRow = tree.getRowForLocation(e.getX(), e.getY());
                TreeCellRenderer renderer = tree.getCellRenderer();
                // The cell is rendered as unselected, collapsed, non-leaf and without focus,
                // whatever the node's real state.
                Component rendererComponent =
                        renderer.getTreeCellRendererComponent(tree, selected,
                                false, false, false, selectedRow, false);
                return new HoverTarget(owner, pathBounds, rendererComponent);
            }
        }
        return null;
    }

    protected TreePath getPathAt(MouseEvent e) {
        JTree tree = getComponent();

        return tree.getPathForLocation(e.getX(), e.getY());
    }

    @Override
    protected Object getHitObject(MouseEvent e) {
        return getPathAt(e);
    }
}
