/*
 * Tree cell renderer that picks background and foreground colors from UIManager keys according to
 * whether the cell is selected and whether the tree currently holds permanent focus. The static
 * helpers can also be applied to other renderer components. Painting fills the whole cell with the
 * selection color before the normal paint, so selected rows show a solid background.
 */
package com.welneria.internal.gui;

import com.formdev.flatlaf.ui.FlatUIUtils;
import com.jidesoft.tree.StyledTreeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;

public class TreeCellRendererBase extends StyledTreeCellRenderer {

    /**
     * Selected cells get "Tree.selectionBackground" when the tree has permanent focus and
     * "Tree.selectionInactiveBackground" otherwise; unselected cells get "Tree.background". Styled
     * renderers take the color as their selection color, any other component as its plain
     * background.
     */
    public static void applySelectionColors(Component comp, JTree tree, boolean selected) {
        Color bg = selectionColor(tree, selected);
        if (comp instanceof StyledTreeCellRenderer) {
            ((StyledTreeCellRenderer)comp).setBackgroundSelectionColor(bg);
        } else {
            comp.setBackground(bg);
        }

        comp.setForeground(UiStyles.requireUiColor(selectionForegroundKey(selected, FlatUIUtils.isPermanentFocusOwner(tree))));

        // Called on every render, so the tree is passed to UiStyles each time a cell is drawn.
        UiStyles.installRendererFocusListener(tree);
    }

    public static @NotNull Color selectionColor(JTree tree, boolean selected) {
        return UiStyles.requireUiColor(selectionBackgroundKey(selected, FlatUIUtils.isPermanentFocusOwner(tree)));
    }

    private static @NotNull String selectionBackgroundKey(boolean selected, boolean focus) {
        if (selected) {
            return focus? "Tree.selectionBackground" : "Tree.selectionInactiveBackground";
        } else {
            return "Tree.background";
        }
    }

    private static @NotNull String selectionForegroundKey(boolean selected, boolean focus) {
        if(selected)
            return focus? "Tree.selectionForeground": "Tree.selectionInactiveForeground";
        else
            return "Tree.foreground";
    }

    public TreeCellRendererBase() {
        // Registers each instance with LookAndFeelRefresher on construction.
        LookAndFeelRefresher.registerComponent(this);
    }

    @Override
    public void updateUI() {
        super.updateUI();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus) {
        Component comp = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);

        // The selected field has just been set by the superclass call from the selected argument.
        applySelectionColors(comp, tree, this.selected);

        return comp;
    }

    @Override
    public void paint(Graphics g) {
        Color color = resolveBackground();
        // Only selected cells are pre-filled; an unselected cell relies on the superclass paint
        // alone.
        if(selected && color != null) {
            g.setColor(color);
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        super.paint(g);
    }

    private Color resolveBackground() {
        // With selected true this returns the value set by applySelectionColors, which may be null
        // if it was never called.
        if(selected) return getBackgroundSelectionColor();

        Color c = getBackgroundNonSelectionColor();
        if(c == null) c = getBackground();
        return c;
    }
}
