package com.install4j.runtime.beans.actions.xml;

/**
 * Saves the number of nodes that an XPath expression selects.
 */
public class XPathCountAction extends AbstractXPathReadAction {
}
