package com.welneria.internal.gui;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

/**
 * Gives the tool tip of a tree row.
 */
public interface TreeTipProvider {
    /**
     * The tool tip for the row of the path with the given bounds, or null for none.
     */
    String getTreeTip(TreePath path, Rectangle bounds, MouseEvent event);
}
