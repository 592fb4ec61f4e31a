package com.install4j.gui.views.installervariables;

import com.install4j.config.variable.ValueVariable;
import com.install4j.gui.views.variables.editor.AbstractVariablesEditor;
import com.install4j.gui.views.variables.editor.VariablePropertySheet;

/**
 * Variable editor with an extra tab for response file settings.
 */
public class ResponseFileView extends VariablePropertySheet<ValueVariable, InstallerVariablesView> {

  private ResponseFileCommentPanel variablesNode;

  public ResponseFileView(VariablesPane tabContainer) {
    super(tabContainer);
  }

  @Override
  protected void initComponents() {
    super.initComponents();
    variablesNode = new ResponseFileCommentPanel(this);
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    // The tab is added while listeners are installed, after initComponents has created its panel.
    addTab("Response File", variablesNode);
  }

  protected VariableEditorPanel createTreeBuilder() {
    return new VariableEditorPanel(this);
  }

  @Override
  public void loadConfig(ValueVariable item) {
    super.loadConfig(item);
    // The tab is refreshed after the base class has loaded the item.
    variablesNode.refresh();
  }

  @Override
  public void saveConfig() {
    super.saveConfig();
    // Without a current item there is no bean to save to, so the tab is skipped.
    if (getCurrentItem() != null) {
      variablesNode.saveModel();
    }
  }

  @Override
  protected AbstractVariablesEditor getTreeBuilder() {
    return createTreeBuilder();
  }

}
