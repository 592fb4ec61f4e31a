/*
 * Lists the names of the current process environment variables in the variable tree, one
 * VariableTreeNode per name passed to addSorted under the root. Each spec carries an empty second
 * argument rather than the variable's value.
 */
package com.install4j.gui.views.envvars;

import com.welneria.internal.gui.tree2.RootNode;
import com.install4j.config.variable.VariableSpec;
import com.install4j.gui.views.variables.VariableTreeModel;
import com.install4j.gui.views.variables.VariableTreeNode;

public class EnvironmentVariablesTreeBuilder extends VariableTreeModel {
  public EnvironmentVariablesTreeBuilder(EnvironmentVariablesView newDialog) {
    super(newDialog);
  }

  @Override
  protected void loadNodes() {
    RootNode root = (RootNode) this.root;
    for (String s : System.getenv().keySet()) {
      addSorted(new VariableTreeNode(new VariableSpec(s, "")), root);
    }
  }
}
