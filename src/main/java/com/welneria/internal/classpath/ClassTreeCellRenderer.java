/*
 * Draws each tree cell with the default label look, then swaps in the package or class icon for
 * class tree nodes according to isPackage.
 */
package com.welneria.internal.classpath;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows the nodes of a class tree with a package or a class icon.
 */
public class ClassTreeCellRenderer extends DefaultTreeCellRenderer {

    private Icon packageIcon;
    private Icon classIcon;

    public void setPackageIcon(Icon packageIcon) {
        this.packageIcon = packageIcon;
    }

    public void setClassIcon(Icon classIcon) {
        this.classIcon = classIcon;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        // Sets the text, colors and default icon first, so only the icon is overridden below.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Other node types keep the default leaf or folder icon.
        if (value instanceof ClassTreeNode) {
            setIcon(((ClassTreeNode) value).isPackage() ? packageIcon : classIcon);
        }
        return this;
    }
}
