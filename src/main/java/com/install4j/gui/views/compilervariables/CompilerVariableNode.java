package com.install4j.gui.views.compilervariables;

import com.install4j.config.variable.Variable;
import com.install4j.gui.views.editors.variables.base.AbstractVariableNode;

/**
 * Tree node that wraps one compiler variable for the editor tree.
 */
public class CompilerVariableNode extends AbstractVariableNode<Variable> {

    public CompilerVariableNode(Variable variable) {
        super(variable);
    }
}
