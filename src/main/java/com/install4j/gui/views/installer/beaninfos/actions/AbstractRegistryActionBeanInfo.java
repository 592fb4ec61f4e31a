/*
 * Base configuration for registry actions: it passes a null minimum version and registers the
 * RegistryRoot enum editor for every subclass.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.windows.RegistryRoot;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionPropertyHelper;

public abstract class AbstractRegistryActionBeanInfo extends ActionBeanInfo {

  /**
   * Subclasses decide whether the action is undoable or reversible; only the minimum version is
   * fixed, to null.
   */
  protected AbstractRegistryActionBeanInfo(String name, String description, String category, boolean undoable, boolean reversible, Class beanClass) {
    super(name, description, category, undoable, reversible, null, beanClass);
    ActionPropertyHelper.registerEnumEditors(new Class[] {RegistryRoot.class}, this);
  }
}
