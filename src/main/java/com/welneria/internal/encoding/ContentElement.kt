/*
 * JDOM element that reports a list supplied at construction as its content, without adopting those
 * nodes, so they keep their existing parent.
 */
package com.welneria.internal.encoding

import org.jdom2.Content
import org.jdom2.Element

// Element that presents an existing content list as its own content
class ContentElement(name: String, private val content: List<Content>) : Element(name) {
    override fun getContent(): List<Content> {
        return content
    }

    override fun getChildren(): List<Element> {
        return content.filterIsInstance<Element>()
    }

    /**
     * Returns a copy and leaves the shared list untouched.
     */
    override fun removeContent(): MutableList<Content> {
        return content.toMutableList()
    }

    override fun getChild(cname: String?): Element? {
        return content.filterIsInstance<Element>().firstOrNull { it.getName() == cname }
    }

    /**
     * Produces a plain Element holding clones of every node, so the copy owns its content;
     * attributes set on this element are not carried over.
     */
    override fun clone(): Element {
        val cloned = Element(this.getName())
        for (c in content) {
            cloned.addContent(c.clone())
        }
        return cloned
    }
}
