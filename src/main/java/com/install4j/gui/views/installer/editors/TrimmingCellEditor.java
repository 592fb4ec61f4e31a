/*
 * Variable text editor that returns the edited text without leading or trailing whitespace. It
 * also sets client properties on the field to hide system variables, replace all and mark the
 * field as an installer variable name.
 */
package com.install4j.gui.views.installer.editors;

import com.melmedor.editors.WizardHost;

import javax.swing.JTextField;

public class TrimmingCellEditor extends VariableTextCellEditor {

  public TrimmingCellEditor(WizardHost decorator) {
    super(decorator);
  }

  @Override
  public Object getCellEditorValue() {
    // Example: "  name " is returned as "name".
    String string = super.getCellEditorValue().toString();
    return string.trim();
  }

  @Override
  protected void applyVariableSupport(JTextField textField) {
    super.applyVariableSupport(textField);
    textField.putClientProperty("hideSystemVariables", Boolean.TRUE);
    textField.putClientProperty("replaceAll", Boolean.TRUE);
    textField.putClientProperty("installerVariableName", Boolean.TRUE);
  }

}
