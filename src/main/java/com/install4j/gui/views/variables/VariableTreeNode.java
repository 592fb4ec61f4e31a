/*
 * A tree node wrapping one variable: the description is its label, the name is its string form and
 * the metadata is its value. It returns no icon of its own, so VariableTreeCellRenderer uses the
 * kind's icon instead.
 */
package com.install4j.gui.views.variables;

import com.welneria.internal.gui.tree2.ValueNode;
import com.install4j.config.variable.VariableMetadata;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class VariableTreeNode extends ValueNode {
    private VariableMetadata variable;

    public VariableTreeNode(VariableMetadata variable) {
        this.variable = variable;
    }

    public VariableMetadata getVariable() {
        return variable;
    }

    @Override
    @NotNull
    public String getLabel() {
        return variable.getDescription();
    }

    public Icon getIcon() {
        return null;
    }

    @Override
    public String toString() {
        return variable.getName();
    }

    @Override
    public Object getValue() {
        return getVariable();
    }
}
