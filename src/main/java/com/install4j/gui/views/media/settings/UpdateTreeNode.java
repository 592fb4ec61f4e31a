/*
 * Wraps one installer element as a checkable tree node, with its rendered label and the same icon
 * in every state. A disabled element is shown as a leaf, so its children are hidden, and it cannot
 * be checked.
 */
package com.install4j.gui.views.media.settings;

import com.welneria.internal.gui.tree.ToggleTreeNode;
import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.views.installer.application.BeanIcons;

import javax.swing.Icon;

public class UpdateTreeNode extends ToggleTreeNode {
    private BeanConfig element;

    public UpdateTreeNode(UpdateTreeModel treeModel, BeanConfig element, boolean checked) {
        super(treeModel, checked);
        this.element = element;
    }

    public BeanConfig getElement() {
        return element;
    }

    protected String getLabel() {
        return element.toString();
    }

    public Object getDisplayValue() {
        return BeanIcons.getRenderedLabel(element, false);
    }

    @Override
    public Icon getLeafIcon() {
        return BeanIcons.getIcon2(element);
    }

    /**
     * Open and closed states reuse the element's own icon rather than folder icons.
     */
    @Override
    public Icon getOpenIcon() {
        return getLeafIcon();
    }

    @Override
    public Icon getClosedIcon() {
        return getLeafIcon();
    }

    /**
     * A disabled element shows as a leaf even when it has children, so they cannot be expanded or
     * toggled.
     */
    public boolean isLeaf() {
        return !element.isEnabled() || super.isLeaf();
    }

    /**
     * An element with the ID "installer" is never checkable, and neither is any disabled element.
     */
    public boolean isCheckable() {
        return element.isEnabled() && !element.getId().equals("installer");
    }

    public boolean isNodeEnabled() {
        return element.isEnabled();
    }
}
