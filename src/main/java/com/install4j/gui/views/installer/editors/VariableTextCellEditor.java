/*
 * Table cell editor built on a text field that can insert variables. On each call it takes the
 * field from the superclass and adds auto-completion when the property's editor context is a
 * ChoiceEditorContext with values. It then marks the field with client properties naming the kinds
 * of variables to offer and returns the field wrapped by the WizardHost. Through the constructor
 * chain, installer and i18n variables default to on, and environment, file-path and directory-path
 * variables to off.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.property2.FocusTextFieldEditor;
import com.melmedor.editors.WizardHost;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.swing.AutoCompletion;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

public class VariableTextCellEditor extends FocusTextFieldEditor {

  private WizardHost decorator;
  /**
   * Not final, so subclasses can change these two through the protected setters before the next
   * component is built; the other three flags are fixed.
   */
  private boolean installerVariables;
  private boolean i18nVariables;
  private final boolean environmentVariables;
  private final boolean filePathVariables;
  private final boolean directoryPathVariables;

  public VariableTextCellEditor(WizardHost decorator) {
    this(String.class, decorator);
  }

  public VariableTextCellEditor(Class type, WizardHost decorator) {
    this(type, decorator, true, true, false);
  }

  public VariableTextCellEditor(Class type, WizardHost decorator, boolean installerVariables, boolean i18nVariables, boolean environmentVariables) {
    this(type, decorator, installerVariables, i18nVariables, environmentVariables, false, false);
  }

  public VariableTextCellEditor(Class type, WizardHost decorator, boolean installerVariables, boolean i18nVariables, boolean environmentVariables, boolean filePathVariables, boolean directoryPathVariables) {
    super(type);
    this.decorator = decorator;
    this.installerVariables = installerVariables;
    this.i18nVariables = i18nVariables;
    this.environmentVariables = environmentVariables;
    this.filePathVariables = filePathVariables;
    this.directoryPathVariables = directoryPathVariables;
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    // Assumes the superclass returns its text field as the editor component.
    JTextField textField = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
    TableModel model = table.getModel();
    if (model instanceof PropertyTableModel) {
      PropertyTableModel propModel = (PropertyTableModel) model;
      Property property = propModel.getPropertyAt(row);
      EditorContext editorContext = property.getEditorContext();
      // Completion is added only for a ChoiceEditorContext with a non-null value array.
      if (editorContext instanceof ChoiceEditorContext) {
        String[] choiceValues = ((ChoiceEditorContext) editorContext).getValues();
        if (choiceValues != null) {
          new AutoCompletion(_textField, choiceValues);
        }
      }
    }
    // Called on every edit, so subclass overrides such as TextModeCellEditor and
    // TrimmingCellEditor can add or replace properties after the base ones are set.
    applyVariableSupport(textField);
    textField.putClientProperty("buttonFocussable", Boolean.FALSE);
    JComponent component = decorator.createComponent(textField);
    // Focus handling is set up on the wrapper that the table displays, not on the bare field.
    setupFocus(component);
    return component;
  }

  protected void applyVariableSupport(JTextField textField) {
    // Each flag only ever sets TRUE; a false flag sets nothing, so the property keeps any value
    // the field already had.
    if (installerVariables) {
      textField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
    }
    if (i18nVariables) {
      textField.putClientProperty("showI18nVariables", Boolean.TRUE);
    }
    if (environmentVariables) {
      textField.putClientProperty("environmentVariables", Boolean.TRUE);
    }
    if (filePathVariables) {
      textField.putClientProperty("showInsertFilePath", Boolean.TRUE);
    }
    if (directoryPathVariables) {
      textField.putClientProperty("showInsertDirectoryPath", Boolean.TRUE);
    }
  }

  protected void setInstallerVariables(boolean installerVariables) {
    this.installerVariables = installerVariables;
  }

  protected void setI18nVariables(boolean i18nVariables) {
    this.i18nVariables = i18nVariables;
  }

}
