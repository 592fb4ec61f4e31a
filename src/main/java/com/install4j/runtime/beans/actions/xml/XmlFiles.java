package com.install4j.runtime.beans.actions.xml;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads and writes the XML files of the XML actions.
 */
public class XmlFiles {

    private XmlFiles() {
    }

    public static Document parse(File file, boolean validating, boolean downloadExternalEntities) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(validating);
            factory.setNamespaceAware(true);
            if (!downloadExternalEntities) {
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setExpandEntityReferences(false);
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            if (!downloadExternalEntities) {
                builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            }
            return builder.parse(file);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
    }

    /**
     * Parses a fragment that may have several top-level nodes: it is wrapped in an element.
     */
    public static Document parse(String fragment, boolean validating, boolean downloadExternalEntities) throws IOException {
        File temp = File.createTempFile("fragment", ".xml");
        try {
            Files.write(temp.toPath(), ("<fragment>" + fragment + "</fragment>").getBytes(StandardCharsets.UTF_8));
            return parse(temp, validating, downloadExternalEntities);
        } finally {
            temp.delete();
        }
    }

    public static void write(Document document, File file) throws IOException {
        try {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(file));
        } catch (TransformerException e) {
            throw new IOException(e);
        }
    }

    public static NodeList select(Node node, String xpathExpression) throws IOException {
        try {
            return (NodeList)XPathFactory.newInstance().newXPath().evaluate(xpathExpression, node, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new IOException(e);
        }
    }
}
