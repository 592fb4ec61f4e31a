/*
 * Text-field editor for a property in text mode, where the value is typed as an expression with
 * variables instead of being set through the type's normal editor. It turns off i18n variables and
 * wraps the inherited field in a panel. When PropertyType knows the property's type, it adds a
 * help label on the right that says what the expression must evaluate to and how to leave text
 * mode.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.HelpLabel;
import com.welneria.internal.util.Strings;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

public class TextModeCellEditor extends VariableTextCellEditor {

  public TextModeCellEditor(InstallerContext2 owner) {
    super(String.class, owner);
  }

  @Override
  protected void applyVariableSupport(JTextField textField) {
    super.applyVariableSupport(textField);
    // Replaces the TRUE the superclass sets, because the two-argument constructor enables i18n
    // variables by default.
    textField.putClientProperty("showI18nVariables", Boolean.FALSE);
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    JPanel component = wrapInPanel(super.getTableCellEditorComponent(table, value, isSelected, row, column));
    PropertyTableModel model = (PropertyTableModel) table.getModel();
    Property property = model.getPropertyAt(row);
    PropertyTypeInfo propertyTypeInfo = PropertyType.forType(property.getType());
    // Types that forType maps to null, such as String or File, get no help label.
    if (propertyTypeInfo != null) {

      String help = "In text mode, you can use variables to set the value of " + Strings.transformWords(propertyTypeInfo.getName()) + " properties.";
      // For an enum, @TYPE@ becomes the canonical class name; for example, an enum Mode nested in
      // pkg.Outer becomes pkg.Outer.Mode.
      help += "<p>The value of the expression at runtime must be " + replaceTypeName(propertyTypeInfo.getDescription(), property.getType()) + "</p>";
      help += "<p>To leave text mode, click on the property name and choose \"" + InstallerPropertyTable.InputMode.DIRECT.getSwitchLabel() + "\" from the context menu.</p>";
      HelpLabel helpLabel = new HelpLabel(help, new JComponent[]{getTextField()});
      component.add(helpLabel, BorderLayout.EAST);
    }
    return component;
  }

  private String replaceTypeName(String description, Class<?> type) {
    return description.replace("@TYPE@", type.getCanonicalName());
  }

}
