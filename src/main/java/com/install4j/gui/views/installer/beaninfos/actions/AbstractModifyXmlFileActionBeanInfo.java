/*
 * Holds the configuration shared by actions that modify an XML file. The constructor fixes the
 * category and both action flags, then adds two XML-parser properties and sets a minimum Java
 * version. Because this runs inside the superclass constructor, these properties are added before
 * any that a subclass declares.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;

public abstract class AbstractModifyXmlFileActionBeanInfo extends ActionBeanInfo {

  private static final String downloadExternalEntitiesProperty = "downloadExternalEntities";
  private static final String validatingProperty = "validating";

  /**
   * The category is fixed to "XML files" and undoable and reversible are both passed as true;
   * subclasses choose only the name, description and bean class.
   */
  protected AbstractModifyXmlFileActionBeanInfo(String name, String description, Class beanClass) {
    super(name, description, "XML files", true, true, null, beanClass);
    addPropertyDescriptor(setXmlParserCategory(Install4JPropertyDescriptor.create(downloadExternalEntitiesProperty,
        getBeanClass(), "Download external entities", "If selected, a DTD referenced with an HTTP system ID will be downloaded as the document is parsed. The success of the action requires a direct internet connection in that case.")));
    addPropertyDescriptor(setXmlParserCategory(Install4JPropertyDescriptor.create(validatingProperty,
        getBeanClass(), "Validate XML file", "If selected, the XML parser will validate the document according to a associated DTD or XML schema. If the validation is unsuccessful, the action will fail.")));
    // Every action built on this class carries this minimum Java version.
    setMinimumJavaVersion("1.4");
  }

  /**
   * Tags the descriptor in place and returns it, so it can wrap the create call inline.
   */
  private Install4JPropertyDescriptor setXmlParserCategory(Install4JPropertyDescriptor descriptor) {
    descriptor.setPropertyCategory("XML parser");
    return descriptor;
  }

}
