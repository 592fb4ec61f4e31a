/*
 * Tree node whose label and description text are fixed at construction. It inherits the
 * check-and-collapse behavior of ToggleTreeNode, where the collapsed argument sets the initial
 * checked state.
 */
package com.welneria.internal.gui.tree;

import com.welneria.internal.annotations.Localized;

import javax.swing.tree.DefaultTreeModel;

public class NamedTreeNode extends ToggleTreeNode implements DescriptionProvider {
    private String label;
    
    @Localized
    private String description;
    
    public NamedTreeNode(DefaultTreeModel tree, boolean collapsed, String label, @Localized String description) {
        super(tree, collapsed);
        this.label = label;
        this.description = description;
    }

    @Override
    protected String getLabel() {
        return label;
    }

    @Override
    @Localized
    public String getDescription() {
        return description;
    }
}
