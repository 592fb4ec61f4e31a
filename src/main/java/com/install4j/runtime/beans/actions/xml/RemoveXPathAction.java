package com.install4j.runtime.beans.actions.xml;

import com.install4j.api.context.Context;
import java.io.IOException;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Removes the nodes that an XPath expression selects.
 */
public class RemoveXPathAction extends AbstractModifyMultipleXmlFilesAction {

    private String xpathExpression = "";

    @Override
    protected boolean modify(Context context, Document document) throws IOException {
        NodeList nodes = XmlFiles.select(document, xpathExpression);
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Attr) {
                ((Attr)node).getOwnerElement().removeAttributeNode((Attr)node);
            } else if (node.getParentNode() != null) {
                node.getParentNode().removeChild(node);
            }
        }
        return true;
    }

    public String getXpathExpression() {
        return xpathExpression;
    }

    public void setXpathExpression(String xpathExpression) {
        this.xpathExpression = xpathExpression;
    }
}
