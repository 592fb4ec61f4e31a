package com.install4j.gui.views.installervariables;

import com.install4j.config.variable.ValueVariable;
import com.install4j.gui.views.editors.variables.base.AbstractVariableNode;

/**
 * Tree node wrapping a single value variable.
 */
public class ResponseFileVariableNode extends AbstractVariableNode<ValueVariable> {
  public ResponseFileVariableNode(ValueVariable userDefinedInstallVariable) {
    super(userDefinedInstallVariable);
  }

}
