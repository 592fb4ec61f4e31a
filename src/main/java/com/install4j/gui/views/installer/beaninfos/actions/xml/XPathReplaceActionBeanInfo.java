/*
 * Describes the XPath text-replacement action on XML files for the bean property editor. The
 * constructor registers descriptors for the XPath expression, the match expression, the
 * replacement, the replace-all flag and variable quoting, then adds the shared log-replacement
 * property. validateBean runs the parent's checks first and then requires a non-empty match
 * expression.
 */
package com.install4j.gui.views.installer.beaninfos.actions.xml;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.text.AbstractModifyTextFileActionBeanInfo;
import com.install4j.runtime.beans.actions.xml.XPathReplaceAction;

@InheritedBeanInfo
public class XPathReplaceActionBeanInfo extends AbstractModifyMultipleXmlFilesActionBeanInfo {
    /**
     * Each constant is used both to create a descriptor and, for regex, in checkNotEmpty, so the
     * descriptor and the validation always refer to the same property name.
     */
    private static final String PROPERTY_XPATH_EXPRESSION = "xpathExpression";
    private static final String PROPERTY_REGEX = "regex";
    private static final String PROPERTY_REPLACEMENT = "replacement";
    private static final String PROPERTY_REPLACE_ALL = "replaceAll";
    private static final String PROPERTY_QUOTE_VARIABLES = "quoteVariables";

    /**
     * Constructs a <code>BeanInfo</code> object about a bean.
     */
    public XPathReplaceActionBeanInfo() {
        // The parent receives the display name, the description and the action class;
        // getBeanClass() in the calls below returns that class.
        super("Replace text in XML files", "Modify installed XML files by selecting nodes with an XPath expression and applying a regular expression on the selected values.", XPathReplaceAction.class);

        // xpathExpression
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_XPATH_EXPRESSION, getBeanClass(), "XPath expression", "The XPath expression to selected DOM nodes that have a value (this includes attributes and text)." +
                "<p>Example for" +
                "B replacing text in an attribute: <tt>/myRootNode/myChildNode/@myAttribute</tt>." +
                "<br/> Example for replacing text in an element: <tt>/myRootNode/myChildNode/text()</tt>. This will also " +
                "work if myChildNode is an empty node.</p>" +
                "<p> If you want to match line breaks with the dot as well, prefix the regular expression with <tt>(?s)</tt>. " +
                "If you want the comparison to be case insensitive, prefix it with <tt>(?i)</tt>.</p>"));
        // regex
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_REGEX, getBeanClass(), "Match expression", "The match expression. This is a regular expression."));
        // replacement
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_REPLACEMENT, getBeanClass(), "Replacement", "The replacement. The replacement string may contain references to subsequences, see the javadoc for <tt>java.util.regex.Matcher#appendReplacement</tt> for more details", "multiline"));
        // replaceAll
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_REPLACE_ALL, getBeanClass(), "Replace all", "If all occurrences should be replaced or only the first one."));
        // quoteVariables
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_QUOTE_VARIABLES, getBeanClass(), "Quote variables", "If values of installer variables in the match and replacement expressions should be quoted. This means that the characters of replaced installer variables will " +
                "be treated literally instead of modifying the search or replace expressions with special characters such as \\ or $."));

        // The static helper takes this bean info and adds the property to it; it is called only
        // after this class has registered its own descriptors.
        AbstractModifyTextFileActionBeanInfo.addLogReplacementProperty(this);
    }

    @Override
    public void validateBean(Bean b) throws BeanValidationException {
        // Parent checks run first, so if one of them throws BeanValidationException, the regex
        // check below is never reached.
        super.validateBean(b);
        // Only the match expression is mandatory; the replacement is not checked and may be empty.
        checkNotEmpty(PROPERTY_REGEX, b);
    }
}
