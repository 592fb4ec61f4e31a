/*
 * Describes the XML text-replacement action on top of AbstractModifyXmlFileActionBeanInfo, whose
 * constructor takes only a title, help text and action class. It adds descriptors for the target
 * file, the XPath expression that selects nodes, the match expression and its replacement, plus
 * replace-all and quote-variables settings. validateBean checks only the file and the match
 * expression.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.xml.XPathReplaceAction;

public class XPathReplaceActionBeanInfo extends AbstractModifyXmlFileActionBeanInfo implements BeanValidator {

    private final static String FILE_PROPERTY = "file";
    private final static String XPATH_EXPRESSION_PROPERTY = "xpathExpression";
    private final static String REGEX_PROPERTY = "regex";
    private final static String REPLACEMENT_PROPERTY = "replacement";
    private final static String REPLACE_ALL_PROPERTY = "replaceAll";
    private final static String QUOTE_VARIABLES_PROPERTY = "quoteVariables";

    public XPathReplaceActionBeanInfo() {
        super("Replace text in XML files",
              "Modify an installed XML file by selecting nodes with an XPath expression and applying a regular expression on the selected values.", XPathReplaceAction.class);

        addPropertyDescriptor(FilePropertyDescriptor.create(FILE_PROPERTY, getBeanClass(), "XML file", "The XML file that should be modified.", FileSelectionMode.FILES_ONLY));
        // Per the help text, the expression must select nodes that carry a value, such as an
        // attribute through @name or a text node through text(); the XPath itself is not validated
        // here.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(XPATH_EXPRESSION_PROPERTY, getBeanClass(), "XPath expression", "The XPath expression to selected DOM nodes that have a value (this includes attributes and text). Example for replacing text in an attribute: '/myRootNode/myChildNode/@myAttribute'. Example for replacing text in an element: '/myRootNode/myChildNode/text()'"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(REGEX_PROPERTY, getBeanClass(), "Match expression", "The match expression."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(REPLACEMENT_PROPERTY, getBeanClass(), "Replacement", "The replacement."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(REPLACE_ALL_PROPERTY, getBeanClass(), "Replace all", "If all occurrences should be replaced or only the first one."));
        // Quoting makes the characters of substituted installer variables count literally. For
        // example, a variable value holding $1 would otherwise be read as a group reference in the
        // replacement.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(QUOTE_VARIABLES_PROPERTY, getBeanClass(), "Quote variables", "If values of installer variables in the match and replacement expressions should be quoted. This means that the characters of replaced installer variables will be treated literally instead of modifying the search or replace expressions with special charaters such as \\ or $."));
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(FILE_PROPERTY, bean);
        // XPath expression and replacement are not checked, so an empty replacement passes.
        checkNotEmpty(REGEX_PROPERTY, bean);
    }
}
