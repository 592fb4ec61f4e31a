/*
 * Property sheet for a ValueVariable that adds a Response File tab holding a
 * ResponseFileCommentPanel. The panel is created in createTabbedPane before layoutComponents adds
 * it, and is refreshed after each setValue. createTabs saves the panel's state into the variable
 * whenever one is set, and values are edited through a VariableEditorPanel.
 */
package com.install4j.gui.views.installervariables;

import com.install4j.config.variable.ValueVariable;
import com.install4j.gui.views.variables.editor.AbstractVariablesEditor;
import com.install4j.gui.views.variables.editor.VariablePropertySheet;

public class ResponseFileView extends VariablePropertySheet<ValueVariable, InstallerVariablesView> {

  private ResponseFileCommentPanel variablesNode;

  public ResponseFileView(VariablesPane tabContainer) {
    super(tabContainer);
  }

  @Override
  protected void createTabbedPane() {
    super.createTabbedPane();
    variablesNode = new ResponseFileCommentPanel(this);
  }

  @Override
  protected void layoutComponents() {
    super.layoutComponents();
    addTab("Response File", variablesNode);
  }

  protected VariableEditorPanel createTreeBuilder() {
    return new VariableEditorPanel(this);
  }

  @Override
  public void setValue(ValueVariable item) {
    super.setValue(item);
    variablesNode.refresh();
  }

  @Override
  public void createTabs() {
    super.createTabs();
    if (getValue() != null) {
      variablesNode.saveModel();
    }
  }

  @Override
  protected AbstractVariablesEditor createValueEditor() {
    return createTreeBuilder();
  }

}
