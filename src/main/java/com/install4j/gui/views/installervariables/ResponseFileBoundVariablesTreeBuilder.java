/*
 * Fills the response file variable tree with the predefined installer variables, unless system
 * variables are hidden. It then adds the variables of the ApplicationConfig currently selected in
 * the owning dialog's combo box, placed by their paths under the root.
 */
package com.install4j.gui.views.installervariables;

import com.welneria.internal.gui.tree2.NamedNode;
import com.install4j.config.VariableResolver;
import com.install4j.gui.views.variables.VariableTreeModel;

public class ResponseFileBoundVariablesTreeBuilder extends VariableTreeModel {
  public ResponseFileBoundVariablesTreeBuilder(ResponseFileVariablesPanel dialog) {
    super(dialog);
  }

  @Override
  protected void loadNodes() {
    if (!isHideSystemVariables()) {
      addSystemVariables(VariableResolver.INSTALLER_VARIABLES);
    }
    addNodesByPath(((ResponseFileVariablesPanel) getDialog()).getTreeModel().getVariableTable().getVariables(), (NamedNode) root);
  }
}
