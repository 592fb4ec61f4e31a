/*
 * Draws each variable node with the owning view's type icon and the wrapped config's name.
 */
package com.install4j.gui.views.variables.editor;

import com.install4j.gui.views.tree2.NamedTreeNode;
import com.install4j.gui.views.tree2.StyledTreeCellRenderer2;
import com.jidesoft.swing.StyledLabelBuilder;

public class VariableTreeCellRenderer extends StyledTreeCellRenderer2 {
    public VariableTreeCellRenderer(AbstractVariablesView owner) {
        super(owner);
    }

    @Override
    protected void configureLabel(NamedTreeNode userObject, StyledLabelBuilder v) {
        // The cast assumes every node drawn by this renderer is a VariableNode; any other node
        // type throws here.
        VariableNode variableNode = (VariableNode) userObject;
        setIcon(((AbstractVariablesView) getOwner()).getVariableType().getIcon());
        // The label is the config's name, which VariableNode keeps in step with the node's user
        // object.
        v.add(variableNode.getConfig().getName());
    }
}
