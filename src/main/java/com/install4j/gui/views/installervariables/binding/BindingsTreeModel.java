/*
 * Builds the bindings tree: each binding becomes a BoundVariableNode under the root, with the
 * items of its path added beneath it by addItemNodes. A null list adds nothing.
 */
package com.install4j.gui.views.installervariables.binding;

import com.install4j.gui.views.tree.ItemTreeModel;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class BindingsTreeModel extends ItemTreeModel<BindingAnalyzer.Binding> {
    @Override
    protected void populate(List<BindingAnalyzer.Binding> items) {
        if (items != null) {
            DefaultMutableTreeNode root = this.getRootNode();

            for (BindingAnalyzer.Binding binding : items) {
                BoundVariableNode boundVariableNode = new BoundVariableNode(binding);
                root.add(boundVariableNode);
                this.addItemNodes(boundVariableNode, binding.getPath());
            }

        }
    }
}
