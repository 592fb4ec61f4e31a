/*
 * Describes the copy action and serves as a reusable base for related file actions. The protected
 * constructor declares nine properties in a fixed order: source, destination, overwrite mode,
 * uninstall mode, two UNIX access modes and three flags. It then registers enum editors for
 * OverwriteMode and UninstallMode. The public no-argument constructor fills in the values for a
 * plain copy. A subclass can call the protected one with its own name, category, bean class and
 * source description. validateBean requires only the source and destination.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionFlagHelper;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.files.CopyFileAction;

public class CopyFileActionBeanInfo extends ActionBeanInfo implements BeanValidator {

  /**
   * Each constant names a property on whatever bean class a constructor passes in, so a subclass
   * bean must offer properties with these names.
   */
  private static final String sourceFileProperty = "sourceFile";
  private static final String destinationFileProperty = "destinationFile";
  private static final String overwriteModeProperty = "overwriteMode";
  private static final String uninstallModeProperty = "uninstallMode";
  private static final String modeProperty = "mode";
  private static final String directoryModeProperty = "directoryMode";
  private static final String sharedProperty = "shared";
  private static final String delayProperty = "delay";
  private static final String triggerRebootProperty = "triggerReboot";

  /**
   * Only sourceDescription changes the descriptor text; every other property is worded the same
   * for all callers. Passing a null minimumVersion means no minimum, as the public constructor
   * does.
   */
  protected CopyFileActionBeanInfo(String name, String description, String category, boolean undoable, boolean reversible, Integer minimumVersion, Class beanClass, String sourceDescription) {
    super(name, description, category, undoable, reversible, minimumVersion, beanClass);
    addPropertyDescriptor(FilePropertyDescriptor.create(sourceFileProperty, getBeanClass(), "Source file or directory", sourceDescription, FileSelectionMode.FILES_AND_DIRECTORIES));
    addPropertyDescriptor(FilePropertyDescriptor.create(destinationFileProperty, getBeanClass(), "Destination file or directory", "The destination file or directory.", FileSelectionMode.FILES_AND_DIRECTORIES));
    addPropertyDescriptor(Install4JPropertyDescriptor.create(overwriteModeProperty, getBeanClass(), "Overwrite mode", "How to handle an existing destination file."));
    addPropertyDescriptor(Install4JPropertyDescriptor.create(uninstallModeProperty, getBeanClass(), "Uninstall mode", "The mode how the uninstaller should handle the files created with this action."));
    // File mode and directory mode are separate properties, and both are wrapped by
    // ActionFlagHelper.unixModeProperty.
    addPropertyDescriptor(ActionFlagHelper.unixModeProperty(Install4JPropertyDescriptor.create(modeProperty, getBeanClass(), "Access mode", "The UNIX access mode for files.")));
    addPropertyDescriptor(ActionFlagHelper.unixModeProperty(Install4JPropertyDescriptor.create(directoryModeProperty, getBeanClass(), "Directory access mode", "The UNIX access mode for directories.")));
    // Shared, delay and triggerReboot are each wrapped by ActionFlagHelper.flagProperty. According
    // to their descriptions, triggerReboot only takes effect when delay has postponed the
    // operation until reboot.
    addPropertyDescriptor(ActionFlagHelper.flagProperty(Install4JPropertyDescriptor.create(sharedProperty, getBeanClass(), "Shared file", "If created files should be registered as a shared files.")));
    addPropertyDescriptor(ActionFlagHelper.flagProperty(Install4JPropertyDescriptor.create(delayProperty, getBeanClass(), "Delay if necessary", "If selected and a destination file cannot be replaced, the operation will be scheduled for the next reboot. The variable sys.rebootRequired will be set to Boolean.TRUE in this case.")));
    addPropertyDescriptor(ActionFlagHelper.flagProperty(Install4JPropertyDescriptor.create(triggerRebootProperty, getBeanClass(), "Trigger reboot if required", "If selected and the operation is delayed until reboot, the user will be asked for a reboot automatically at the end of installation.")));
    // Two separate calls, each with a one-element array, register the editors for the two mode
    // enums.
    ActionPropertyHelper.registerEnumEditors(new Class[] {OverwriteMode.class}, this);
    ActionPropertyHelper.registerEnumEditors(new Class[] {UninstallMode.class}, this);
  }

  /**
   * The plain copy action is undoable but not reversible and has no minimum version; its source
   * may be a file or a directory.
   */
  public CopyFileActionBeanInfo() {
    this("Copy a file or directory", "Copy a file or directory. This action will be automatically reverted by the 'Uninstall files' action.", "File operations", true, false, null, CopyFileAction.class, "The file or directory to be copied.");
  }

  /**
   * Modes and flags are not validated, so a bean with only source and destination set passes.
   */
  public void validateBean(Bean bean) throws BeanValidationException {
    checkNotEmpty(sourceFileProperty, bean);
    checkNotEmpty(destinationFileProperty, bean);
  }
}
