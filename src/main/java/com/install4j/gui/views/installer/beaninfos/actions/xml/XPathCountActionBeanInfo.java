/*
 * Describes the XPath count action. After the file property from addCommonProperties, it registers
 * the expression and a variable typed as Integer. Validation adds a required variable name to the
 * file and expression checks from AbstractXPathReadActionBeanInfo.
 */
package com.install4j.gui.views.installer.beaninfos.actions.xml;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.xml.XPathCountAction;

@InheritedBeanInfo
public class XPathCountActionBeanInfo extends AbstractXPathReadActionBeanInfo {

    public XPathCountActionBeanInfo() {
        super("Count nodes in XML file", "Count the occurrences of an XPath expression in an XML file and save the result to an installer variable.",
                XPathCountAction.class);

        // This must come first because the base constructor registers nothing. Calling it here
        // keeps the file property ahead of the XPath ones.
        addCommonProperties();

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_XPATH_EXPRESSION, getBeanClass(), "XPath expression",
                "The XPath expression whose occurrences should be counted. " +
                        "Example for counting attributes: <tt>/myRootNode/myChildNode/@myAttribute</tt>. " +
                        "Example for counting regular nodes: <tt>/myRootNode/myChildNode</tt>"));

        // setVariableValueClass(Integer.class) declares the variable type. The help text says a
        // missing match stores zero rather than leaving the variable unset.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, getBeanClass(), "Variable name",
                "The name of the variable that will be set to the result of the count as a <tt>java.lang.Integer</tt>. " +
                        "Enter the variable without the installer prefix and the dollar sign?. If the XPath " +
                        "expression cannot be found, the variable value will be zero.", "variableName").
                setVariableValueClass(Integer.class));
    }

    /**
     * Unlike XPathReadActionBeanInfo, this action has a single output, so the variable name is
     * required unconditionally after the inherited file and expression checks.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_VARIABLE_NAME, bean);
    }
}
