/*
 * Describes the action that puts an installed executable into the Windows startup folder. The
 * constructor declares three properties: the executable, the entry name and an all-users option.
 * validateBean rejects a bean whose executable or entry name is empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.desktop.AddStartupItemAction;

public class AddStartupItemActionBeanInfo extends ActionBeanInfo implements BeanValidator {

  private static final String executableProperty = "executable";
  private static final String nameProperty = "name";
  private static final String allUsersProperty = "allUsers";

  public AddStartupItemActionBeanInfo() {
    // Undoable and reversible are both true and no minimum version is set.
    super("Add an executable to the startup folder on Windows", "Add an installed executable to the startup folder on Windows so that it will be started automatically when the user logs in. This action will be automatically reverted by the 'Uninstall files' action.", "Desktop integration", true, true, null, AddStartupItemAction.class);
    // FILES_ONLY means a directory cannot be picked as the startup target.
    addPropertyDescriptor(FilePropertyDescriptor.create(executableProperty, getBeanClass(), "Startup executable", "The executable that should be started when the user logs in", FileSelectionMode.FILES_ONLY));
    addPropertyDescriptor(Install4JPropertyDescriptor.create(nameProperty, getBeanClass(), "Entry name", "The name of the entry in the startup folder"));
    // When this is unselected, the description says the entry is created for the current user
    // only.
    addPropertyDescriptor(Install4JPropertyDescriptor.create(allUsersProperty, getBeanClass(), "Create for all users", "If the startup item should be created for all users. If unselected, the link will be created for the current user only."));

  }

  /**
   * allUsers is left unchecked because it is an option, not a required value.
   */
  public void validateBean(Bean bean) throws BeanValidationException {
    checkNotEmpty(executableProperty, bean);
    checkNotEmpty(nameProperty, bean);
  }
}
