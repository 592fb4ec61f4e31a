/*
 * Describes the action that creates a desktop link to an installed file. The constructor links a
 * confirmation message and declares seven properties. Several of these are wrapped by
 * ActionFlagHelper or marked Mac-only. initializeBean gives a new bean a default name, and
 * validateBean requires both a target file and a name. Together these mean a freshly created
 * action passes the name check until the user clears the name.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionFlagHelper;
import com.install4j.runtime.beans.actions.desktop.CreateDesktopLinkAction;

public class CreateDesktopLinkActionBeanInfo extends ActionBeanInfo implements BeanValidator, BeanInitializer {

  private static final String fileProperty = "file";
  private static final String nameProperty = "name";
  private static final String macSingleBundleTargetProperty = "macSingleBundleTarget";
  private static final String allUsersProperty = "allUsers";
  private static final String winIconFileProperty = "winIconFile";
  private static final String argumentsProperty = "arguments";
  private static final String descriptionProperty = "description";

  /**
   * Undoable and reversible are both true and no minimum version is set.
   */
  public CreateDesktopLinkActionBeanInfo() {
    super("Add a desktop link", "Create a link on the desktop to an installed executable or file. This action will be automatically reverted by the 'Uninstall files' action.", "Desktop integration", true, true, null, CreateDesktopLinkAction.class);
    // The confirmation text is given as the i18n reference CreateDesktopIcon; the other two
    // arguments are null.
    setAssociatedConfirmation("${i18n:CreateDesktopIcon}", null, null);
    // FILES_AND_DIRECTORIES lets the link point at a directory as well as a file.
    addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "Target file", "The installed file or executable for which a link will be created on the desktop", FileSelectionMode.FILES_AND_DIRECTORIES));
    addPropertyDescriptor(Install4JPropertyDescriptor.create(nameProperty, getBeanClass(), "Name", "The name of the desktop icon"));
    // The description states that a "Create program group" screen's all-users check box overrides
    // this value.
    addPropertyDescriptor(ActionFlagHelper.flagProperty(Install4JPropertyDescriptor.create(allUsersProperty, getBeanClass(), "Create for all users", "If the desktop link should be created for all users. If unselected, the link will be created for the current user only. If a \"Create program group\" screen is present, the \"Create shortcuts for all users\" check box will override this property.")));
    addPropertyDescriptor(ActionFlagHelper.flagProperty(Install4JPropertyDescriptor.create(winIconFileProperty, getBeanClass(), "Icon file", "An optional different icon (*.ico) for the link on Windows.")));
    addPropertyDescriptor(ActionFlagHelper.flagProperty(Install4JPropertyDescriptor.create(descriptionProperty, getBeanClass(), "Tooltip description", "An optional description for Windows that will be displayed in the tooltip.")));
    // Marked with ActionFlagHelper.macOnlyProperty; per its description it matters only for single
    // bundle media.
    addPropertyDescriptor(ActionFlagHelper.macOnlyProperty(Install4JPropertyDescriptor.create(macSingleBundleTargetProperty, getBeanClass(), "Target is Single Bundle", "If selected and the media set is a single bundle installer, the desktop icon will point to the bundle instead.")));
    // Unlike the properties above, arguments is added without a helper wrapper.
    addPropertyDescriptor(Install4JPropertyDescriptor.create(argumentsProperty, getBeanClass(), "Arguments", "Optional arguments to the executable for Windows and Unix."));

  }

  /**
   * Both file and name must be non-empty. The icon, tooltip, arguments and the flag properties are
   * optional.
   */
  public void validateBean(Bean bean) throws BeanValidationException {
    checkNotEmpty(fileProperty, bean);
    checkNotEmpty(nameProperty, bean);
  }

  /**
   * The cast requires the bean to be a CreateDesktopLinkAction; any other type throws
   * ClassCastException. The name is preset to the compiler variable reference sys.fullName, so the
   * name check in validateBean passes for a new bean.
   */
  public void initializeBean(Bean bean) {
    ((CreateDesktopLinkAction)bean).setName("${compiler:sys.fullName}");
  }
}
