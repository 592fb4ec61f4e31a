package com.install4j.runtime.beans.actions.xml;

/**
 * Saves the text of the first node that an XPath expression selects and, if a node variable is
 * given, the node itself.
 */
public class XPathReadAction extends AbstractXPathReadAction {

    private String nodeVariableName = "";

    public String getNodeVariableName() {
        return nodeVariableName;
    }

    public void setNodeVariableName(String nodeVariableName) {
        this.nodeVariableName = nodeVariableName;
    }
}
