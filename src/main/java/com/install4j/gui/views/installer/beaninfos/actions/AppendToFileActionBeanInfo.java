/*
 * Describes the action that appends text to a file, or creates the file when it does not exist.
 * Four properties are declared: file, text, encoding and an escape option. validateBean requires
 * the file and the text.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.text.AppendToFileAction;

public class AppendToFileActionBeanInfo extends ActionBeanInfo implements BeanValidator {

  private static final String fileProperty = "file";
  private static final String textProperty = "text";
  private static final String encodingProperty = "encoding";
  private static final String escapedProperty = "escaped";

  public AppendToFileActionBeanInfo() {
    // Both undoable and reversible are true; no minimum version is set.
    super("Append text to a file", "Append text to a file or write text to a new file.", "Text files", true, true, null, AppendToFileAction.class);
    addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "File", "The file that the text should be appended to. If it doesn't exist it will be created.", FileSelectionMode.FILES_ONLY));
    // "multiline" is passed as an extra string for the text property only.
    addPropertyDescriptor(Install4JPropertyDescriptor.create(textProperty, getBeanClass(), "Text", "The text that should be appended.", "multiline"));
    addPropertyDescriptor(Install4JPropertyDescriptor.create(encodingProperty, getBeanClass(), "Encoding", "The encoding of the file. If you leave this empty the system default will be used."));
    addPropertyDescriptor(Install4JPropertyDescriptor.create(escapedProperty, getBeanClass(), "Escaped text", "If selected escape sequences like \\n,\\t or \\u1234 in the text property will be replaced."));
  }

  /**
   * An empty text is rejected, so an append that adds nothing cannot be saved; an empty encoding
   * is allowed.
   */
  public void validateBean(Bean bean) throws BeanValidationException {
    checkNotEmpty(fileProperty, bean);
    checkNotEmpty(textProperty, bean);
  }

}
