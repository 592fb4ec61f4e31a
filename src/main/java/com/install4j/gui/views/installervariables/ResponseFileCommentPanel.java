/*
 * Response File tab of a variable's property sheet. A check box decides whether the variable is
 * written to the response file, and the inherited description editor holds the comment written
 * with it. refresh copies both from the variable and saveModel copies them back. The comment
 * editor is bound to the check box and indented by the check box width.
 */
package com.install4j.gui.views.installervariables;

import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.install4j.config.variable.ValueVariable;
import com.install4j.gui.views.tree2.DescriptionEditorPanel;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class ResponseFileCommentPanel extends DescriptionEditorPanel<ValueVariable, InstallerVariablesView> {

  private JCheckBox writeVariableCheckBox;

  public ResponseFileCommentPanel(ResponseFileView treeBuilder) {
    super(treeBuilder);
  }

  @Override
  protected void initState() {
    super.initState();
    // initListeners and layoutContents use this check box, so initState has to run first.
    writeVariableCheckBox = new JCheckBox("Write variable definition to the response file");
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    // Toggling the check box marks the panel modified, just like an edit of the comment.
    ActionListener changeListener = (e) -> modified();
    writeVariableCheckBox.addActionListener(changeListener);
  }

  @Override
  protected void layoutContents() {
    // The check box goes on its own row above the inherited content.
    add(writeVariableCheckBox, "wrap");
    super.layoutContents();
  }

  @Override
  public void refresh() {
    super.refresh();
    ValueVariable valueVariable = getParentValue();
    writeVariableCheckBox.setSelected(valueVariable.isRegisterForResponseFile());
  }

  public void saveModel() {
    ValueVariable valueVariable = getParentValue();
    valueVariable.setRegisterForResponseFile(writeVariableCheckBox.isSelected());
    valueVariable.setResponseFileComment(getTextValue());
  }

  @Override
  protected String getDescriptionText() {
    ValueVariable bean = getParentValue();
    return bean.getResponseFileCommentText(false);
  }

  @Override
  protected String getTitle() {
    return "Write the following comment to the response file. Non-empty lines will automatically be prefixed with # if necessary. Leave empty if no comment should be written.";
  }

  @Override
  protected JComponent wrapComponent(JComponent component) {
    // UiStyles.bindEnabled ties the given component to the check box.
    return UiStyles.bindEnabled(component, writeVariableCheckBox);
  }

  @Override
  protected String formatText(String text) {
    // Appends a MigLayout gap to the given constraints, so "growx" becomes "growx,gapleft " plus
    // the check box width, indenting the component by that width.
    return text + ",gapleft " + UiDefaults.checkBoxWidth;
  }

  @Override
  protected boolean showRuntimeVariables() {
    return true;
  }
}
