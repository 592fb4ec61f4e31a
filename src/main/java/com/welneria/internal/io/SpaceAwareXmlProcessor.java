/*
 * Overrides JDOM's element printing. It writes the start tag with the namespaces this element
 * introduces and its attributes, then picks the text mode for the children before walking them.
 * The namespace and format stacks are each pushed for the element and popped in finally blocks, so
 * nesting stays balanced on an early return or a failed write.
 */
package com.welneria.internal.io;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.output.Format;
import org.jdom2.output.support.AbstractXMLOutputProcessor;
import org.jdom2.output.support.FormatStack;
import org.jdom2.output.support.Walker;
import org.jdom2.util.NamespaceStack;

/**
 * Wrapper for {@link org.jdom2.output.support.AbstractXMLOutputProcessor} that adds support for the &lt;string&gt;
 * element.  If an element is called &lt;string&gt; or the xml:space attribute is set to preserve, then the text
 * will be reproduced exactly as it is.
 */
public class SpaceAwareXmlProcessor extends AbstractXMLOutputProcessor {

    @Override
    protected void printElement(final Writer out, final FormatStack fstack,
                                final NamespaceStack nstack, final Element element) throws IOException {
        // Pushing first lets addedForward report just the namespaces this element declares beyond
        // its ancestors.
        nstack.push(element);
        try {
            final List<Content> content = element.getContent();

            // Print beginning tag of element.
            write(out, "<");
            write(out, element.getQualifiedName());
            for (final Namespace ns : nstack.addedForward()) {
                printNamespace(out, fstack, ns);
            }
            if (element.hasAttributes()) {
                for (final Attribute attribute : element.getAttributes()) {
                    printAttribute(out, fstack, attribute);
                }
            }

            // Print out content, if there is any.
            if (content.isEmpty()) {
                // A childless element is printed as <name></name> when the format expands empty
                // elements, and as <name /> otherwise.
                if (fstack.isExpandEmptyElements()) {
                    write(out, "></");
                    write(out, element.getQualifiedName());
                    write(out, ">");
                } else {
                    write(out, " />");
                }
            } else {
                // A new format level confines the text-mode change below to this element's
                // subtree.
                fstack.push();
                try {
                    // xml:space and <string> elements control the text mode of the content
                    String value = element.getAttributeValue("space", Namespace.XML_NAMESPACE);
                    // xml:space="default" wins even on a <string> element and undoes a preserve
                    // mode inherited from an ancestor.
                    if ("default".equals(value)) {
                        fstack.setTextMode(fstack.getDefaultMode());
                    } else if ("preserve".equals(value) || "string".equals(element.getName())) {
                        fstack.setTextMode(Format.TextMode.PRESERVE);
                    }

                    // The walker can yield nothing even though the content list is not empty, for
                    // example when whitespace-only text is trimmed under the current mode, so
                    // emptiness is checked again.
                    final Walker walker = buildWalker(fstack, content, true);
                    if (!walker.hasNext()) {
                        if (fstack.isExpandEmptyElements()) {
                            write(out, "></");
                            write(out, element.getQualifiedName());
                            write(out, ">");
                        } else {
                            write(out, " />");
                        }
                        return;
                    }
                    write(out, ">");
                    // Padding is added only around element or mixed content; pure text stays
                    // tight, as in <a>text</a>.
                    if (!walker.isAllText()) {
                        textRaw(out, fstack.getPadBetween());
                    }
                    printContent(out, fstack, nstack, walker);
                    if (!walker.isAllText()) {
                        textRaw(out, fstack.getPadLast());
                    }
                    write(out, "</");
                    write(out, element.getQualifiedName());
                    write(out, ">");

                } finally {
                    fstack.pop();
                }
            }
        } finally {
            nstack.pop();
        }
    }
}
