/*
 * Wraps one ConfigNode as a checkable tree node. The label is the node's name, the icon depends on
 * whether it is a component or a folder, and the model reads the initial-collapse flag from here
 * when it expands the tree.
 */
package com.install4j.gui.views.media.settings;

import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.tree.ToggleTreeNode;
import com.install4j.config.component.ComponentNode;
import com.install4j.config.component.ConfigNode;
import com.install4j.config.component.FolderNode;
import com.install4j.gui.views.components.ComponentTreeRenderer;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

public class ComponentTreeNode extends ToggleTreeNode {
    /**
     * The config element this node shows; it is set once, in the constructor.
     */
    private ConfigNode component;

    public ComponentTreeNode(DefaultTreeModel treeModel, ConfigNode component, boolean checked) {
        super(treeModel, checked);
        this.component = component;
    }

    public ConfigNode getComponent() {
        return component;
    }

    /**
     * A folder whose "Initially expanded" option is off starts collapsed; components have no such
     * option.
     */
    public boolean isCollapsedInitially() {
        return component instanceof FolderNode && !((FolderNode) component).isExpanded();
    }

    /**
     * Only ComponentNode gets the component icon. Anything else, including a folder shown as a
     * leaf because it is empty, gets the closed-folder icon.
     */
    public Icon getLeafIcon() {
        if (component instanceof ComponentNode) {
            return ComponentTreeRenderer.ICON;
        }
        else {
            return CommonIcons.folderClosedIcon;
        }
    }

    protected String getLabel() {
        return component.getName(false);
    }
}
