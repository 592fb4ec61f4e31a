/*
 * Describes the insert-XML-fragment action, building on the inherited files and parser properties.
 * It adds an XPath expression, a fragment source choice, two source-specific fragment properties
 * and an insert mode. restrictToSource puts the text and file properties under fragmentSource,
 * each visible only for its own source value. Validation runs the inherited files check, requires
 * the expression and then requires only the property that belongs to the selected source.
 */
package com.install4j.gui.views.installer.beaninfos.actions.xml;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.xml.FragmentInsertMode;
import com.install4j.runtime.beans.actions.xml.FragmentSource;
import com.install4j.runtime.beans.actions.xml.InsertXmlFragmentAction;

@InheritedBeanInfo
public class InsertXmlFragmentActionBeanInfo extends AbstractModifyMultipleXmlFilesActionBeanInfo {

    /**
     * This has the same value as AbstractXPathReadActionBeanInfo.PROPERTY_XPATH_EXPRESSION. It is
     * declared here because this class extends the modify hierarchy, not the read one.
     */
    private static final String xpathExpressionProperty = "xpathExpression";
    private static final String fragmentSourceProperty = "fragmentSource";
    private static final String fragmentTextProperty = "fragmentText";
    private static final String fragmentFileProperty = "fragmentFile";
    private static final String fragmentInsertModeProperty = "fragmentInsertMode";

    public InsertXmlFragmentActionBeanInfo() {
        super("Insert XML fragment into XML files", "Insert an XML fragment into the position defined by an XPath expression. The fragment can replace an existing element node, or it can be inserted as a child or a sibling.",
                InsertXmlFragmentAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(xpathExpressionProperty, getBeanClass(), "XPath expression", "The XPath expression to the DOM nodes for which the insertion or replacement should be performed. The result of the XPath expression should consist of one or more element nodes and not of attribute or text nodes.<p> Example for selecting nodes by position: <tt>/levelOne[2]/levelTwo[4]</tt>.<br/>Example for selecting nodes by attribute: <tt>/myRootNode/myChildNode[@id='123']</tt>.</p><p>If no match can be found, the action will fail.</p>"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(fragmentSourceProperty, getBeanClass(), "XML fragment source", "The XML fragment that is inserted can either be entered directly in a text editor or be read from a file."));
        // Visible only while fragmentSource is DIRECT. validateBean requires it in that case and
        // ignores it otherwise.
        addPropertyDescriptor(restrictToSource(FragmentSource.DIRECT, Install4JPropertyDescriptor.create(fragmentTextProperty, getBeanClass(), "XML fragment text", "The XML fragment that should be inserted. The fragment must not include an XML declaration and can contain multiple top-level elements.<p>Example: <tt>&lt;insert&gt;1&lt;/insert&gt;&lt;insert&gt;2&lt;/insert&gt;</tt></p>", "multiline")));
        // Visible only while fragmentSource is FILE, mirroring the DIRECT case above, and required
        // by validateBean only then.
        addPropertyDescriptor(restrictToSource(FragmentSource.FILE, Install4JPropertyDescriptor.create(fragmentFileProperty, getBeanClass(), "XML fragment file", "The source file with the XML fragment that should be inserted. The file has to contain a well-formed XML file. The root element is discarded and the XML fragment is formed from its immediate children.", "externalOrInternal")));
        // FragmentInsertMode.BEFORE is concatenated into the help text, so the text shows that
        // constant's toString result.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(fragmentInsertModeProperty, getBeanClass(), "Insert mode", "For each result of the XPath expression, the selected action is performed. You can replace the matched element, insert the fragment as a sibling or as a child.<p>To insert as the n-th child, enter a positional XPath expression like <tt>/root/nested[3]</tt>, and choose \"" + FragmentInsertMode.BEFORE + "\".</p>" ));
    }

    /**
     * Makes the descriptor a child of fragmentSource and installs a discriminator that compares
     * the parent value by identity with the given constant, which works because enum constants are
     * singletons. For example, with FragmentSource.FILE and a current value of DIRECT, the lambda
     * returns false for fragmentFile. The same descriptor is returned so the call can wrap create
     * inline.
     */
    private Install4JPropertyDescriptor restrictToSource(FragmentSource fragmentSource, Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setParentProperty(fragmentSourceProperty);
        propertyDescriptor.setVisibilityDiscriminator((bean, value) -> value == fragmentSource);
        return propertyDescriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The inherited files check runs first, then the expression check, then the
        // source-specific check below.
        super.validateBean(bean);
        checkNotEmpty(xpathExpressionProperty, bean);
        InsertXmlFragmentAction action = (InsertXmlFragmentAction) bean;
        FragmentSource fragmentSource = action.getFragmentSource();
        // If getFragmentSource returns null, this switch throws NullPointerException before any
        // source check. Any constant other than DIRECT or FILE matches no case and adds no check.
        switch (fragmentSource) {
            case DIRECT:
                checkNotEmpty(fragmentTextProperty, bean);
                break;
            case FILE:
                checkNotEmpty(fragmentFileProperty, bean);
                break;
        }
    }
}
