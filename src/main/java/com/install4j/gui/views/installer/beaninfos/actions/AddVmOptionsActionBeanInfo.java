/*
 * Describes the action that adds JVM options for a launcher. Two properties are declared: the
 * launcher and the options text. Both must be non-empty for validateBean to accept the bean.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.misc.AddVmOptionsAction;

public class AddVmOptionsActionBeanInfo extends ActionBeanInfo implements BeanValidator {

  private static final String launcherIdProperty = "launcherId";
  private static final String vmOptionsProperty = "vmOptions";

  public AddVmOptionsActionBeanInfo() {
    super("Add VM options", "Adds VM options for a launcher by modifying or creating a *.vmoptions file or by changing the Info.plist file. This action will be automatically reverted by the 'Uninstall files' action.", "Miscellaneous", true, true, null, AddVmOptionsAction.class);
    // The fifth argument "launcher" is passed to create as an extra string, in the same way the
    // append-text action passes "multiline" for its text property.
    addPropertyDescriptor(Install4JPropertyDescriptor.create(launcherIdProperty, getBeanClass(), "Launcher", "The launcher that the VM options should be added for.", "launcher"));
    // The shown description ends with a suffix built by ActionPropertyHelper.hintSuffix for "VM
    // options".
    addPropertyDescriptor(Install4JPropertyDescriptor.create(vmOptionsProperty, getBeanClass(), "VM options", "The unquoted options that should be added. Note that system property defnitions must be prefixed with -D just as on the command line, e.g. -Dkey=value." + ActionPropertyHelper.hintSuffix("VM options")));
  }

  /**
   * The launcher is checked first, so an empty launcher is reported before an empty options value.
   */
  public void validateBean(Bean bean) throws BeanValidationException {
    checkNotEmpty(launcherIdProperty, bean);
    checkNotEmpty(vmOptionsProperty, bean);
  }


}
