/*
 * Configures the action that grants access rights on a Windows registry key. The registry root and
 * key name are declared first. The rights properties inherited from the abstract base follow them.
 * validateBean requires both the root and the key name.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.windows.RegistryRoot;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.registry.AddRegistryRightsAction;

public class AddRegistryRightsActionBeanInfo extends AbstractAddWindowsRightsActionBeanInfo implements BeanValidator {

  private static final String registryRootProperty = "registryRoot";
  private static final String keyNameProperty = "keyName";

  public AddRegistryRightsActionBeanInfo() {
    // The superclass registers the WindowsGroup editor and fixes the action flags; this class does
    // not extend AbstractRegistryActionBeanInfo, so it registers RegistryRoot itself on the next
    // line.
    super("Add access rights for a key in the Windows registry", "Add access rights for a key in the Windows registry.", "Registry modifications", AddRegistryRightsAction.class);
    ActionPropertyHelper.registerEnumEditors(new Class[] {RegistryRoot.class}, this);
    // Root and key are added before declareRightsProperties so the target precedes the rights.
    addPropertyDescriptor(Install4JPropertyDescriptor.create(registryRootProperty, getBeanClass(), "Registry root", "The Windows registry root where the key is located."));
    addPropertyDescriptor(Install4JPropertyDescriptor.create(keyNameProperty, getBeanClass(), "Key name", "The name of the registry key without a leading backslash."));
    declareRightsProperties();
  }

  /**
   * The rights properties are not checked; a bean with no right selected still passes.
   */
  public void validateBean(Bean bean) throws BeanValidationException {
    checkNotEmpty(registryRootProperty, bean);
    checkNotEmpty(keyNameProperty, bean);
  }

}
