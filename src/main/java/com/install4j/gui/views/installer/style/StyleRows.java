package com.install4j.gui.views.installer.style;

import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.gui.views.installer.beanedit.PropertyModifier;
import com.install4j.gui.views.installer.beanedit.PropertyRow;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Static helpers only. This class cannot be instantiated.
 */
public class StyleRows {
  private StyleRows() {
  }

  public static void addRow(PropertyRow parentRow, BeanConfig bean, @Nullable PropertyModifier modifier) {
    addRow(parentRow, bean, null, modifier);
  }

  /**
   * No modifier is applied here. rows must be non-null whenever parentRow is null.
   */
  public static void addRow(PropertyRow parentRow, BeanConfig bean, List<PropertyRow> rows) {
    addRow(parentRow, bean, rows, null);
  }

  /**
   * Adds a row for the bean below the parent row, or to the root rows if there is no parent row.
   * Rows for the beans of a container are added recursively.
   *
   * @param parentRow     the parent row, or null for a root row
   * @param bean          the bean to add a row for
   * @param rows          all root rows of the tree
   * @param propertyModifier called on a new property before the property is added to the row
   */
  public static void addRow(PropertyRow parentRow, BeanConfig bean, List<PropertyRow> rows, @Nullable PropertyModifier propertyModifier) {
    // The modifier is applied to every nested bean as well, because the recursion passes it on.
    if (propertyModifier != null) {
      propertyModifier.modify(bean);
    }
    final PropertyRow newRow = new PropertyRow(bean);
    if (parentRow != null) {
      parentRow.addChild(newRow);
    } else {
      rows.add(newRow);
    }
    if (bean instanceof BeanContainer) {
      for (BeanConfig bc : (List<BeanConfig>) ((BeanContainer) bean).getBeanConfigs()) {
        // Nested rows always have a parent, so the root list is not passed down.
        addRow(newRow, bc, propertyModifier);
      }
    }
  }
}
