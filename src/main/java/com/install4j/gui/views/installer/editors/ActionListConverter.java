/*
 * One-way converter from an action list to display text. toString looks the list up by id in the
 * current item's property table and reports how many actions it holds; parsing from a string is
 * not supported.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.api.beans.ActionList;
import com.install4j.config.actions.ActionList2;
import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

public class ActionListConverter implements ObjectConverter {

  private BeanPropertyPanel project;

  public ActionListConverter(BeanPropertyPanel project) {
    this.project = project;
  }

  @Override
  public String toString(Object object, ConverterContext converterContext) {
    ActionList actionList = (ActionList) object;
    if (actionList != null) {
      // Example: a list whose resolved ActionList2 holds 3 actions gives "3 actions configured";
      // one action gives "1 action configured".
      int count = countActions(project.getCurrentItem().getPropertyTable().findList(actionList.getId()));
      if (count > 0) {
        return String.valueOf(count) + (count == 1 ? " action" : " actions") + " configured";
      }
    }
    // Reached for a null list, an id that resolves to no ActionList2, or a list with zero actions.
    return "No actions configured";
  }

  public int countActions(ActionList2 actions) {
    if (actions == null) {
      return 0;
    }

    return actions.getActions().size();
  }

  @Override
  public boolean supportToString(Object object, ConverterContext converterContext) {
    return true;
  }

  @Override
  public Object fromString(String string, ConverterContext converterContext) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean supportFromString(String string, ConverterContext converterContext) {
    // Returning false tells callers not to use fromString, which always throws.
    return false;
  }
}
