/*
 * Tree label node for one Binding. Its text is the binding's describe() markup, its icon is
 * property_16.png, loaded once and shared by all nodes, and getItem returns the binding's
 * PropertyItem.
 */
package com.install4j.gui.views.installervariables.binding;

import com.install4j.InstallerGui;
import com.welneria.internal.gui.tree.TreeItem;
import com.install4j.gui.views.tree.TreeItemProvider;
import com.install4j.gui.views.configtree.LabelNode;

import javax.swing.Icon;

public class BoundVariableNode extends LabelNode implements TreeItemProvider {
    private static final Icon ICON = InstallerGui.loadIcon("property_16.png");
    private BindingAnalyzer.Binding binding;

    public BoundVariableNode(BindingAnalyzer.Binding binding) {
        super(binding.describe());
        this.binding = binding;
    }

    @Override
    public TreeItem getItem() {
        return this.binding.getInfo();
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }
}
