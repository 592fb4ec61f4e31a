/*
 * JDOM output processor that, while printing, turns element, property, add and entry elements into
 * void elements carrying index, property or method attributes, and leaves other elements
 * unchanged. Both the root passed to process and each element reaching printElement are rewritten.
 * Typed elements are converted by the ElementTypes handler chosen from their type attribute.
 */
package com.welneria.internal.encoding

import java.io.Writer
import org.jdom2.Element
import org.jdom2.output.Format
import org.jdom2.output.support.AbstractXMLOutputProcessor
import org.jdom2.output.support.FormatStack
import org.jdom2.util.NamespaceStack

object ElementRewritingOutputProcessor : AbstractXMLOutputProcessor() {
    override fun process(out: Writer, format: Format, element: Element) {
        super.process(out, format, rewriteElement(element))
    }

    override fun printElement(
        out: Writer,
        fstack: FormatStack,
        nstack: NamespaceStack,
        element: Element
    ) {
        // Nested elements also pass through here, so each level is rewritten as it is printed.
        super.printElement(out, fstack, nstack, rewriteElement(element))
    }

    private fun rewriteElement(originalElement: Element): Element {
        when (originalElement.getName()) {
            "element" -> {
                // An element with no type attribute of its own uses the enclosing elementType
                // attribute, or an empty string if there is neither.
                val type: String = originalElement.parentElement?.getAttributeValue("elementType") ?: ""
                val re: Element = rewriteElementWithType(originalElement, type)
                re.setAttribute("index", originalElement.getAttributeValue("index"))
                return re
            }

            "property" -> {
                val re: Element = rewriteElementWithType(originalElement, "")
                re.setAttribute("property", originalElement.getAttributeValue("name"))
                val id = originalElement.getAttributeValue("id")
                if (id != null)
                    re.setAttribute("id", id)
                return re
            }

            "add" -> {
                val re: Element = rewriteElementWithType(originalElement, "")
                re.setAttribute("method", "add")
                return re
            }

            "entry" -> {
                // Shares the entry's children directly instead of moving them, so the original
                // tree is not modified.
                val e = ContentElement("void", originalElement.getContent())
                e.setAttribute("method", "put")
                return e
            }

            else -> return originalElement
        }
    }

    private fun rewriteElementWithType(originalElement: Element, defaultType: String): Element {
        val realType: String = originalElement.getAttributeValue("type", defaultType)
        return wrapInElement("void", ElementTypes.find(realType).handle(originalElement))
    }

    private fun wrapInElement(outer: String, inner: Element): Element {
        // JDOM rejects adding a node that already has a parent. Such a result is therefore wrapped
        // by presenting its parent's whole content list, siblings included.
        val wrapperElement: Element = if ((inner.parent != null)) ContentElement(outer, inner.parent.content) else Element(outer).apply { addContent(inner) }
        return wrapperElement
    }
}
