/*
 * Editor context of type "actionList" that carries the action classes, names and script parameters
 * offered for an action-list property, plus whether more than one action may be added. All values
 * come from the constructor; the arrays are wrapped as fixed-size lists backed by those arrays.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.api.beaninfo.ScriptParameter;
import com.jidesoft.grid.EditorContext;

import java.util.Arrays;
import java.util.List;

public class ActionListContext extends EditorContext {

  /**
   * Context name passed to the superclass.
   */
  public static final String ACTION_LIST_TYPE = "actionList";

  private final Class[] types;
  private final List<String> names;
  private final List<ScriptParameter> parameters;
  private boolean allowMultiple;

  public ActionListContext(Class[] types, String[] names, ScriptParameter[] parameters, boolean allowMultiple) {
    super(ACTION_LIST_TYPE);
    this.types = types;
    this.names = Arrays.asList(names);
    this.parameters = Arrays.asList(parameters);
    this.allowMultiple = allowMultiple;
  }

  /**
   * Default context: types is null and both lists are empty.
   */
  public ActionListContext() {
    this(null, new String[0], new ScriptParameter[0], false);
  }

  public Class[] getTypes() {
    return types;
  }

  public List<String> getNames() {
    return names;
  }

  public List<ScriptParameter> getParameters() {
    return parameters;
  }

  public boolean isAllowMultiple() {
    return allowMultiple;
  }
}
