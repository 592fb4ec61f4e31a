/*
 * Tree controller for the editable compiler-variable tree: createNode casts a raw item to Variable
 * and wraps it in a CompilerVariableNode, and createConfig reads the Variable back through an
 * unchecked cast, so the tree must only hold VariableNode<Variable> nodes.
 */
package com.install4j.gui.views.compilervariables;

import com.install4j.config.variable.Variable;
import com.install4j.gui.views.tree2.BaseTreeNode;
import com.install4j.gui.views.variables.editor.VariableNode;
import com.install4j.gui.views.variables.editor.AbstractVariableTreeController;

public class CompilerVariablesTreeModel extends AbstractVariableTreeController<Variable> {
    public CompilerVariablesTreeModel(CompilerVariablesView tree) {
        super(tree);
    }

    @Override
    protected CompilerVariableNode createNode(Object variable) {
        return new CompilerVariableNode((Variable) variable);
    }

    @Override
    protected Variable createConfig(BaseTreeNode node) {
        return ((VariableNode<Variable>) node).getConfig();
    }
}
