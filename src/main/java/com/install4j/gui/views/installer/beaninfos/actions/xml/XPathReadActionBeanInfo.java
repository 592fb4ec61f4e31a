/*
 * Describes the XPath read action, which offers two output variables after the common file
 * property. One receives the string value, typed String. The other receives the matched node,
 * typed org.w3c.dom.Node. Validation accepts either variable or both and rejects only when both
 * names are empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions.xml;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.xml.XPathReadAction;

import org.w3c.dom.Node;

@InheritedBeanInfo
public class XPathReadActionBeanInfo extends AbstractXPathReadActionBeanInfo {

    /**
     * This is the second, optional output. It is declared here because the base class only
     * provides PROPERTY_VARIABLE_NAME.
     */
    private static final String nodeVariableNameProperty = "nodeVariableName";

    public XPathReadActionBeanInfo() {
        super("Read value from XML file", "Read a string value from an XML file specified by an XPath expression and save the result to an installer variable.",
                XPathReadAction.class);
        addCommonProperties();

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_XPATH_EXPRESSION, getBeanClass(), "XPath expression",
                "The XPath expression to the DOM node whose string value should be read. " +
                        "Example for reading text from an attribute: <tt>/myRootNode/myChildNode/@myAttribute</tt>. " +
                        "Example for reading text from an element: <tt>/myRootNode/myChildNode/text()</tt>"));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, getBeanClass(), "Variable name for string value",
                "The name of the variable that will be set with the string value of the matched node. " +
                        "Enter the variable without the installer prefix and the dollar sign. If the XPath " +
                        "expression cannot be found, the variable value will not be set. If the XPath expression matches a node with a null node value, such as en element, the variable will be set to <tt>null</tt>.",
                "variableName").setVariableValueClass(String.class));

        // Node.class from org.w3c.dom sets the declared variable type, so the stored value is the
        // node itself, not its text.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(nodeVariableNameProperty, getBeanClass(), "Variable name for node",
                "The name of the variable that will be set with the node as an <tt>org.w3c.dom.Node</tt> instance. Enter the variable without the installer prefix and the dollar sign. If the XPath expression cannot be found, the variable value will not be set.",
                "variableName").setVariableValueClass(Node.class));
    }

    /**
     * Runs the inherited file and expression checks first. For example, a variableName of "v" with
     * an empty nodeVariableName makes the first isEmpty false, so && short-circuits and validation
     * passes. When both names are empty, the exception passes PROPERTY_VARIABLE_NAME as its second
     * argument, naming the string-value property even if only the node output was wanted.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        if (isEmpty(PROPERTY_VARIABLE_NAME, bean) && isEmpty(nodeVariableNameProperty, bean)) {
            throw new BeanValidationException("Set at least one of the variable name properties", PROPERTY_VARIABLE_NAME);
        }
    }
}
