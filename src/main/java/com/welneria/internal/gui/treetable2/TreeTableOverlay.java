/*
 * Extends the tree hover popup so that, on rows directly below the root, it tracks the table
 * column under the pointer and pops up just that column's cell instead of the whole row.
 * hoverColumn holds that view column, -1 after a reset or outside all columns, and NO_COLUMN for
 * rows at any other depth. updateRow sets it, and the bounds, renderer and header overrides read
 * it.
 */
package com.welneria.internal.gui.treetable2;

import com.welneria.internal.gui.BlankIcon;
import com.welneria.internal.gui.TreeCellRendererBase;
import com.welneria.internal.gui.busy.TreeHoverController;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class TreeTableOverlay extends TreeHoverController {
    private static final int NO_COLUMN = -2;
    private AbstractTreeTable treeTable;
    private DefaultTreeCellRenderer leafRenderer;
    private int hoverColumn;

    public TreeTableOverlay(AbstractTreeTable tree) {
        super(tree);
        treeTable = tree;
        setOrientation(1);
        // The leaf renderer gets a blank 16 by 16 icon and is primed once as a selected leaf; it
        // becomes the popup header for selected column rows.
        leafRenderer = new DefaultTreeCellRenderer();
        leafRenderer.setLeafIcon(new BlankIcon(16, 16));
        leafRenderer.getTreeCellRendererComponent(tree, "", true, true, true, 0, true);
    }

    @Override
    protected void updateRow(int row, int x, int y) {
        super.updateRow(row, x, y);
        hoverColumn = getColumnAt(row, x, y);
    }

    @Override
    protected boolean isNewRow(int row, int x, int y) {
        int col = getColumnAt(row, x, y);
        // Moving to another valid column counts as a new row, so the popup switches cells within
        // the same tree row.
        return super.isNewRow(row, x, y) || hoverColumn != col && col >= 0;
    }

    @Override
    protected boolean isLeavingRow(int row, int x, int y) {
        int col = getColumnAt(row, x, y);
        // Any column change, or a point outside all columns, ends the current hover.
        return super.isLeavingRow(row, x, y) || hoverColumn != col || col == -1;
    }

    @Override
    protected void resetRow() {
        super.resetRow();
        hoverColumn = -1;
    }

    @Override
    protected Rectangle getVisibleArea() {
        if (hoverColumn == NO_COLUMN) {
            return super.getVisibleArea();
        }
        return getRowBounds();
    }

    @Override
    protected Rectangle getRowBounds() {
        Rectangle r = super.getRowBounds();
        if (hoverColumn >= 0) {
            // Only the cell's x and width come from the table; y and height come from the tree
            // row, and the rectangle is shifted one pixel left.
            Rectangle b = treeTable.getTable().getCellRect(0, hoverColumn, false);
            b.y = r.y;
            b.height = r.height;
            b.translate(-1, 0);
            if (hoverColumn == 1) {      // Special case for tree column!  Must compensate for tree icons!
                JLabel renderer = (JLabel) treeTable.getRenderer().getRenderer(0);     // The default tree renderer!
                Icon icon = renderer.getIcon();
                if (icon != null) {
                    b.translate(-(icon.getIconWidth() + renderer.getIconTextGap()), 0);
                }
            }
            return b;
        }
        return r;
    }

    @Override
    protected Component getRendererComponent() {
        if (hoverColumn >= 0) {
            // The superclass result is discarded. The renderer map is keyed by model index, and
            // hoverColumn minus one is the key used. Clearing the sizes releases the column width
            // pinned by the renderer, so the popup can show the cell's full content.
            super.getRendererComponent();
            JComponent comp = treeTable.getRenderer().getRenderer(hoverColumn - 1);
            if (comp != null) {
                comp.setPreferredSize(null);
                comp.setMinimumSize(null);
                comp.setMinimumSize(null);
                comp = (JComponent) wrapRenderer(comp, treeTable);
            }
            return comp;
        }
        return super.getRendererComponent();
    }

    @Override
    protected JComponent getPopupHeader() {
        if (hoverColumn >= 0) {
            if (isRowSelected()) {
                return leafRenderer;
            }
        }
        return null;
    }

    @Override
    protected Color getTreeBackground() {
        return TreeCellRendererBase.selectionColor(getTree(), isRowSelected());
    }

    // Only rows directly below the root are split into table columns
    private int getColumnAt(int row, int x, int y) {
        TreePath path = getTree().getPathForRow(row);
        int index;
        // A null path, as for a row outside the tree, also gives NO_COLUMN.
        if (path == null || path.getPathCount() != 2) {
            index = NO_COLUMN;
        } else {
            index = treeTable.getTable().columnAtPoint(new Point(x, y));
        }
        return index;
    }
}
