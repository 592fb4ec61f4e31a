/*
 * Adapts the generic property model for the installer bean editor. Reading a category row tells
 * the owning panel about it. While a value is read, the global i18n-variable replacement flag is
 * turned off, so raw text is shown. The children of a special holder property are moved to the top
 * level as category rows, and the holder is removed. The model also fires an extra cell update for
 * action-list values and keeps light-or-dark colours distinct from plain colours when comparing.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.property2.PropertyModel;
import com.welneria.internal.gui.properties.CategoryProperty;
import com.install4j.api.beans.ActionList;
import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;
import com.install4j.runtime.beans.LightOrDarkColor;
import com.install4j.runtime.installer.InstallerVariables;
import com.jidesoft.grid.Property;

import java.awt.Color;
import java.util.List;

public class PropertyTableModel2 extends PropertyModel<Property> {

  public static final String PROMOTED_SUBCATEGORIES_KEY = "__i4j_promoted_subcategories";

  private BeanPropertyPanel<?> owner;

  public PropertyTableModel2(List<Property> properties, BeanPropertyPanel<?> owner) {
    super(properties);
    this.owner = owner;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    Property propertyAt = getPropertyAt(rowIndex);
    if (propertyAt.isCategoryRow()) {
      owner.onPropertyUpdated(propertyAt);
    }
    // The flag is turned off only if it was on, and the finally block restores it only in that
    // case, even if the read throws.
    boolean replaceI18nVariables = InstallerVariables.isReplaceI18nVariables();
    if (replaceI18nVariables) {
      InstallerVariables.setReplaceI18nVariables(false);
    }
    try {
      return super.getValueAt(rowIndex, columnIndex);
    } finally {
      if (replaceI18nVariables) {
        InstallerVariables.setReplaceI18nVariables(true);
      }
    }
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    super.setValueAt(aValue, rowIndex, columnIndex);
    // Action-list properties get an explicit cell update after being set, so the cell is redrawn.
    if (getPropertyAt(rowIndex).getType() == ActionList.class) {
      fireTableCellUpdated(rowIndex, columnIndex);
    }
  }

  protected List<Property> buildProperties(List<Property> properties) {
    List<Property> newProperties = super.buildProperties(properties);
    for (Property newProperty : newProperties) {
      // Only a holder with children is unpacked; a holder with none stays in the list as it is.
      if (newProperty.getName().equals(PROMOTED_SUBCATEGORIES_KEY)) {
        if (newProperty.hasChildren()) {
          for (Object child : newProperty.getChildren()) {
            if (child instanceof CategoryProperty) {
              CategoryProperty categoryProperty = (CategoryProperty) child;
              // Each child is inserted at index 0, so the order is reversed. Children A then B end
              // up as B, A at the head of the list.
              newProperties.add(0, categoryProperty);
              categoryProperty.setParent(null);
              categoryProperty.setCategoryRow(true);
            }
          }
          newProperties.remove(newProperty);
          // The break is needed because the list was changed inside the for-each. Going on would
          // make its iterator throw ConcurrentModificationException.
          break;
        }
      }
    }
    return newProperties;
  }

  /**
   * Property-change events from this model are serialized on its monitor.
   */
  protected synchronized void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    super.firePropertyChange(propertyName, oldValue, newValue);
  }

  protected boolean compares(Object o1, Object o2) {
    // a LightOrDarkColor and a plain Color are always treated as different
    if (o1 != null && o2 != null) {
      if (o1.getClass() == LightOrDarkColor.class && o2.getClass() == Color.class
          || o2.getClass() == LightOrDarkColor.class && o1.getClass() == Color.class) {
        return false;
      }
    }
    return super.compares(o1, o2);
  }
}
