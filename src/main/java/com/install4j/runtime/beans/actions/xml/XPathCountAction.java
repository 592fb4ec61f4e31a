package com.install4j.runtime.beans.actions.xml;

import com.install4j.api.context.Context;
import org.w3c.dom.NodeList;

/**
 * Saves the number of nodes that an XPath expression selects.
 */
public class XPathCountAction extends AbstractXPathReadAction {

    @Override
    protected void store(Context context, NodeList nodes) {
        context.setVariable(getVariableName(), nodes.getLength());
    }
}
