/*
 * Describes the configuration properties shared by actions that grant Windows access rights to a
 * group. Each subclass constructor first passes its own name, description, category and bean class
 * up. It then adds its own target properties and finally calls declareRightsProperties, so the
 * five rights properties follow the target properties.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.files.WindowsGroup;

public abstract class AbstractAddWindowsRightsActionBeanInfo extends ActionBeanInfo {

  /**
   * The superclass is called with undoable true, reversible false and no minimum version, so every
   * subclass gets the same action flags. Registering the WindowsGroup enum editor here supports
   * the "group" property added later by declareRightsProperties.
   */
  protected AbstractAddWindowsRightsActionBeanInfo(String name, String description, String category, Class beanClass) {
    super(name, description, category, true, false, null, beanClass);
    ActionPropertyHelper.registerEnumEditors(new Class[] {WindowsGroup.class}, this);
  }

  /**
   * Must run after the subclass's own descriptors if the rights are to come after the target. Each
   * descriptor is built, tagged "Rights" and added in one call chain.
   */
  protected final void declareRightsProperties() {    
    addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create("group", getBeanClass(), "Group", "The group for which the access right should be granted.")));
    addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create("read", getBeanClass(), "Read", "The right to read the object.")));
    addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create("write", getBeanClass(), "Write", "The right to write to the object.")));
    addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create("execute", getBeanClass(), "Execute", "The right to execute the object.")));
    addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create("all", getBeanClass(), "All", "All available rights.")));
  }

  /**
   * Changes the descriptor in place and returns the same object, which lets it wrap the create
   * call inline.
   */
  private static Install4JPropertyDescriptor setRightsCategory(Install4JPropertyDescriptor descriptor) {
    descriptor.setPropertyCategory("Rights");
    return descriptor;
  }
  
}
