/*
 * Tree node for a ValueVariable, adding nothing to VariableNode beyond fixing its type.
 */
package com.install4j.gui.views.installervariables;

import com.install4j.config.variable.ValueVariable;
import com.install4j.gui.views.variables.editor.VariableNode;

public class ResponseFileVariableNode extends VariableNode<ValueVariable> {
  public ResponseFileVariableNode(ValueVariable userDefinedInstallVariable) {
    super(userDefinedInstallVariable);
  }

}
