/*
 * Cell renderer for component leaves: draws each item with the shared component icon and its name.
 * When the id-visibility setting is on, it appends the displayed id in the default text color.
 */
package com.install4j.gui.views.components;

import com.install4j.InstallerGui;
import com.install4j.config.component.ComponentNode;
import com.install4j.config.component.ConfigNode;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.configtree.nodes.ItemNode;
import com.install4j.gui.views.tree2.NamedTreeNode;
import com.install4j.gui.views.tree2.StyledTreeCellRenderer2;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;

public class ComponentTreeRenderer extends StyledTreeCellRenderer2 {

    /**
     * Also used by the dependencies editor, so both views show the same icon.
     */
    public static final Icon ICON = InstallerGui.loadIcon("component_16.png");

    private IdVisibilityProvider settings;

    public ComponentTreeRenderer(ComponentTree tree, IdVisibilityProvider settings) {
        super(tree);
        this.settings = settings;
    }

    @Override
    protected void configureLabel(NamedTreeNode node, StyledLabelBuilder builder) {
        // The node is cast to ItemNode, so this renderer handles only component leaves.
        ItemNode itemNode = (ItemNode) node;

        setIcon(ICON);
        ComponentNode component = itemNode.getComponent();
        builder.add(component.getName(false));
        appendId(builder, component);
    }

    private void appendId(StyledLabelBuilder builder, ConfigNode configNode) {
        // For example, a displayed id of 7 is shown as " [ID 7]" after the name.
        if (settings.isShowIds()) {
            builder.add(" [ID " + configNode.getDisplayedId() + "]", DEFAULT_TEXT_COLOR);
        }
    }
}
