/*
 * Describes the update-check action that loads an update descriptor from a URL into an installer
 * variable. It extends DownloadActionBeanInfo and passes its name, description, category, flags
 * and bean class up through that class's constructor. It then adds a URL property and a variable
 * property. Validation requires a non-empty URL that also passes ActionPropertyHelper.checkUrl,
 * plus a non-empty variable name.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.update.CheckForUpdateAction;

public class CheckForUpdateActionBeanInfo extends DownloadActionBeanInfo implements BeanValidator {
  private static final String updateDescriptorUrlProperty = "updateDescriptorUrl";
  private static final String variableProperty = "variable";

  public CheckForUpdateActionBeanInfo() {
    // The arguments follow the same order as the ActionBeanInfo constructors in this package:
    // true, false, then a null minimum version.
    super("Check for update", "Load the update descriptor from the a URL and save it to the a variable. If sucessful, the variable will contain an instance of com.install4j.api.UpdateDescriptor", "Update", true, false, null, CheckForUpdateAction.class);
    addPropertyDescriptor(Install4JPropertyDescriptor.create(updateDescriptorUrlProperty, getBeanClass(), "Update descriptor URL", "The URL from which the update descriptor for this project can be downloaded. The update descriptor file is automatically created when compiling the project and can be found in the media output directory. The URL must start with http://."));
    addPropertyDescriptor(Install4JPropertyDescriptor.create(variableProperty, getBeanClass(), "Variable", "The installer variable to which an instance of class com.install4j.api.UpdateDescriptor will be saved if the action is sucessful."));
  }

  /**
   * The emptiness check runs before checkUrl, so a blank URL is reported as missing rather than
   * handed to the URL check; the variable is checked last.
   */
  public void validateBean(Bean bean) throws BeanValidationException {
    checkNotEmpty(updateDescriptorUrlProperty, bean);
    ActionPropertyHelper.checkUrl(updateDescriptorUrlProperty, this, bean);
    checkNotEmpty(variableProperty, bean);
  }
}
