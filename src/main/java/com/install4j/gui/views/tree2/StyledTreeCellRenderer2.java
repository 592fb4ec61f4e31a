package com.install4j.gui.views.tree2;

import com.welneria.internal.gui.UiDefaults;
import com.jidesoft.swing.StyledLabelBuilder;
import com.jidesoft.tree.StyledTreeCellRenderer;

import java.awt.Color;

import javax.swing.JTree;

/**
 * Renderer of an AbstractTreeEditor: folders show their name followed by appendDetails, entries are
 * drawn by configureLabel. The owner is null where a tree is only written into a report.
 */
public class StyledTreeCellRenderer2 extends StyledTreeCellRenderer {

    /**
     * Color of details that follow the name.
     */
    protected static final Color DEFAULT_TEXT_COLOR = UiDefaults.secondaryTextColor;

    private AbstractTreeEditor owner;

    public StyledTreeCellRenderer2(AbstractTreeEditor owner) {
        this.owner = owner;
    }

    public AbstractTreeEditor getOwner() {
        return owner;
    }

    @Override
    protected void customizeStyledLabel(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.customizeStyledLabel(tree, value, selected, expanded, leaf, row, hasFocus);
        StyledLabelBuilder builder = new StyledLabelBuilder();
        if (value instanceof NamedTreeNode2) {
            configureNodeLabel((NamedTreeNode2) value, builder);
        } else if (value instanceof NamedTreeNode) {
            configureLabel((NamedTreeNode) value, builder);
        } else {
            builder.add(String.valueOf(value));
        }
        builder.configure(this);
    }

    protected void configureNodeLabel(NamedTreeNode2 node, StyledLabelBuilder builder) {
        builder.add(node.getName());
        appendDetails(builder, node);
    }

    protected void appendDetails(StyledLabelBuilder builder, NamedTreeNode2 node) {
    }

    protected void configureLabel(NamedTreeNode node, StyledLabelBuilder builder) {
        builder.add(String.valueOf(node.getUserObject()));
    }
}
