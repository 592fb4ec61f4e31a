/*
 * Renders an action-list property through ActionListConverter, so the cell shows how many actions
 * the panel's current item has configured for that list.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.property2.ConverterCellRenderer;
import com.install4j.api.beans.ActionList;
import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;

public class ActionListCellEditor extends ConverterCellRenderer {
    
  public <T extends BeanConfig> ActionListCellEditor(BeanPropertyPanel beanPropertyPanel) {
    setConverter(new ActionListConverter(beanPropertyPanel));
  }

  @Override
  protected void setValue(Object value) {
    // Null is replaced by a new ActionList, so the converter always receives a non-null list.
    super.setValue(value != null ? value : new ActionList());
  }
}
