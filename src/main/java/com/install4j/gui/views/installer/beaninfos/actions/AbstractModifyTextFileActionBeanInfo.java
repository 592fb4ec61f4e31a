/*
 * Holds the configuration shared by actions that rewrite a text file. The constructor only
 * forwards its arguments to ActionBeanInfo and declares nothing itself. Subclasses choose which of
 * the two property groups to add, and when, by calling declareFileProperty and declareTextOptions
 * from their own constructors. validateBean then rejects a bean whose file property is empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;

public abstract class AbstractModifyTextFileActionBeanInfo extends ActionBeanInfo implements BeanValidator {

  /**
   * These strings name properties on the bean class given to the constructor; the same constant is
   * used for both the descriptor and the validation check.
   */
  private static final String fileProperty = "file";
  private static final String failIfNoReplacementProperty = "failIfNoReplacement";
  private static final String encodingProperty = "encoding";
  private static final String escapeProperty = "escapeForPropertyFile";

  /**
   * All seven arguments pass straight through, so undoability, reversibility and minimum version
   * are decided by each subclass.
   */
  protected AbstractModifyTextFileActionBeanInfo(String name, String description, String category, boolean undoable, boolean reversible, Integer minimumVersion, Class beanClass) {
    super(name, description, category, undoable, reversible, minimumVersion, beanClass);
  }

  /**
   * FILES_ONLY limits the chooser to files, since a directory cannot be modified as text.
   */
  protected void declareFileProperty() {
    addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "Text file", "The text file that should be modified.", FileSelectionMode.FILES_ONLY));
  }

  /**
   * Adds three descriptors in a fixed order; a subclass that never calls this has no encoding,
   * escaping or fail-on-no-replacement properties.
   */
  protected void declareTextOptions() {
    addPropertyDescriptor(Install4JPropertyDescriptor.create(failIfNoReplacementProperty, getBeanClass(), "Fail if no replacement occurred", "If selected, the action will fail if no replacement was performed by the action. Note that you have to set the error message property in order to display the error to the user."));
    addPropertyDescriptor(Install4JPropertyDescriptor.create(escapeProperty, getBeanClass(), "Escape for property file", "If set, the replaced values will be escaped for use in a Java property file."));
    addPropertyDescriptor(Install4JPropertyDescriptor.create(encodingProperty, getBeanClass(), "Encoding", "The encoding of the file. If you leave this empty the system default will be used."));
  }

  /**
   * Only the file is required; an empty encoding is allowed and, as its description states, means
   * the system default.
   */
  public void validateBean(Bean bean) throws BeanValidationException {
    checkNotEmpty(fileProperty, bean);
  }
      
}
