/*
 * Renders a tree cell in drop-target style when a drag hovers over the row itself rather than
 * between rows. getTreeCellRendererComponent sets a per-cell flag. getBackgroundNonSelectionColor
 * reads that flag, so the base class picks up the drop background for the cell that was just
 * configured.
 */
package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.TreeCellRendererBase;
import com.welneria.internal.gui.UiStyles;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;

public class DropTargetTreeCellRenderer extends TreeCellRendererBase
{

    private boolean dropTarget;

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus)
    {

        // The same renderer instance paints every row, so the flag is reset on each call;
        // otherwise a stale true would mark the next row as a drop target too.
        dropTarget = false;
        JTree.DropLocation dropLocation = tree.getDropLocation();
        // A child index of -1 means the drop lands on the node itself rather than at an insertion
        // point between its children, and only then is the matching row marked.
        if (dropLocation != null
                && dropLocation.getChildIndex() == -1
                && tree.getRowForPath(dropLocation.getPath()) == row)
        {

            dropTarget = true;
        }

        // Passing sel as true makes the base class style the drop row as selected, and the
        // foreground is then overridden with the drop colour.
        super.getTreeCellRendererComponent(tree, value, sel || dropTarget
                , expanded, leaf, row, hasFocus);
        if (dropTarget)
        {
            setForeground(UiStyles.requireUiColor("Tree.dropCellForeground"));
        }
        return this;
    }

    @Override
    public Color getBackgroundNonSelectionColor()
    {
        return dropTarget ? UiStyles.requireUiColor("Tree.dropCellBackground")
                : super.getBackgroundNonSelectionColor();
    }

}
