/*
 * Maps between installer variables and tree nodes for the variables view. createNode wraps each
 * ValueVariable in a ResponseFileVariableNode, and createConfig returns the variable the node
 * holds. Both casts throw ClassCastException for any other object or node type.
 */
package com.install4j.gui.views.installervariables;

import com.install4j.config.variable.ValueVariable;
import com.install4j.config.variable.Variable;
import com.install4j.gui.views.tree2.BaseTreeNode;
import com.install4j.gui.views.variables.editor.VariableNode;
import com.install4j.gui.views.variables.editor.AbstractVariableTreeController;

public class VariableTreeController extends AbstractVariableTreeController {
    public VariableTreeController(InstallerVariablesView view) {
        super(view);
    }

    protected ResponseFileVariableNode wrapNode(Object object) {
        return new ResponseFileVariableNode((ValueVariable) object);
    }

    protected ValueVariable unwrapNode(BaseTreeNode node) {
        return (ValueVariable) ((ResponseFileVariableNode) node).getConfig();
    }

    @Override
    protected Variable createConfig(BaseTreeNode node) {
        return this.unwrapNode(node);
    }

    @Override
    protected VariableNode createNode(Object object) {
        return this.wrapNode(object);
    }
}
