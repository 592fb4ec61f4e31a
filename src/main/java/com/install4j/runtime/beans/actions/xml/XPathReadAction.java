package com.install4j.runtime.beans.actions.xml;

import com.install4j.api.context.Context;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Saves the text of the first node that an XPath expression selects and, if a node variable is
 * given, the node itself.
 */
public class XPathReadAction extends AbstractXPathReadAction {

    private String nodeVariableName = "";

    @Override
    protected void store(Context context, NodeList nodes) {
        Node node = nodes.getLength() > 0 ? nodes.item(0) : null;
        context.setVariable(getVariableName(), node != null ? node.getTextContent() : null);
        if (nodeVariableName != null && !nodeVariableName.isEmpty()) {
            context.setVariable(nodeVariableName, node);
        }
    }

    public String getNodeVariableName() {
        return nodeVariableName;
    }

    public void setNodeVariableName(String nodeVariableName) {
        this.nodeVariableName = nodeVariableName;
    }
}
