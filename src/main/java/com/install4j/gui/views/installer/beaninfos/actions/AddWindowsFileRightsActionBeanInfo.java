/*
 * Configures the action that grants Windows access rights on a file or directory. The file
 * property comes first, then the shared rights properties from the base class. Validation requires
 * only the file.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.files.AddWindowsFileRightsAction;

public class AddWindowsFileRightsActionBeanInfo extends AbstractAddWindowsRightsActionBeanInfo implements BeanValidator {

  private static final String fileProperty = "file";
  /**
   * The file descriptor is added before declareRightsProperties so the target precedes the rights.
   */
  public AddWindowsFileRightsActionBeanInfo() {
    super("Add Windows file rights", "Adds access rights to a file or directory on Windows.", "File operations", AddWindowsFileRightsAction.class);
    addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "File or Directory", "The file or directory which rights should be modified. The rights for a directory will be inherited by all subdirectories and included files.", FileSelectionMode.FILES_AND_DIRECTORIES));
    declareRightsProperties();
  }

  /**
   * The rights values are not validated here.
   */
  public void validateBean(Bean bean) throws BeanValidationException {
    checkNotEmpty(fileProperty, bean);
  }

}
