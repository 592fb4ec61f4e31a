/*
 * Describes the remove-XPath action, adding only an XPath expression property to the inherited
 * files and parser properties. It does not override validateBean, so the inherited files check is
 * the only one applied.
 */
package com.install4j.gui.views.installer.beaninfos.actions.xml;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.xml.RemoveXPathAction;

@InheritedBeanInfo
public class RemoveXPathActionBeanInfo extends AbstractModifyMultipleXmlFilesActionBeanInfo {

    /**
     * Private to this class, with the same value as the constant in
     * InsertXmlFragmentActionBeanInfo. The help text allows any node type here, while that class
     * expects element nodes.
     */
    private static final String xpathExpressionProperty = "xpathExpression";

    public RemoveXPathActionBeanInfo() {
        super("Remove nodes from XML files", "Remove selected nodes from XML files by specifying an XPath expression.", RemoveXPathAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(xpathExpressionProperty, getBeanClass(), "XPath expression",
                "The XPath expression to the DOM nodes that should be removed. The result of the XPath expression can be or any node type.<p> Example for selecting element nodes: <tt>/myRootNode/myChildNode[@id='123']</tt>.<br/>Example for selecting attribute nodes: <tt>//@removedAttribute</tt>.<br/>Example for selecting text nodes: <tt>//container/text()</tt>.</p><p>If no match can be found, the action will fail.</p>"));
    }
}
