/*
 * Wraps one Variable as a tree node by handing it unchanged to the VariableNode base constructor.
 */
package com.install4j.gui.views.compilervariables;

import com.install4j.config.variable.Variable;
import com.install4j.gui.views.variables.editor.VariableNode;

public class CompilerVariableNode extends VariableNode<Variable> {

    public CompilerVariableNode(Variable variable) {
        super(variable);
    }
}
