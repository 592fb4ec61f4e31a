/*
 * Flattens serialized bean XML: while normalize runs on a serializedBean element, each element
 * passed to normalizeElement has its java/object wrapper replaced by the object's own children.
 * The flag field links the two overrides, so normalizeElement changes nothing outside such a call.
 */
package com.install4j.config

import com.welneria.internal.encoding.EncodingType
import com.welneria.internal.encoding.ElementNormalizer
import org.jdom2.Element

class SerializedBeanXmlFilter : ElementNormalizer(EncodingType.FULL) {

    private var inSerializedBean = false

    override fun normalize(element: Element) {
        val isSerializedBean = element.name == "serializedBean"
        if (!inSerializedBean && isSerializedBean) {
            inSerializedBean = true
            // Cleared only on entry to the outermost serializedBean, so entries from earlier
            // elements don't carry into this bean.
            elementsById.clear()
        }
        try {
            super.normalize(element)
        } finally {
            // The finally block resets the flag even when super.normalize throws.
            if (isSerializedBean) {
                inSerializedBean = false
            }
        }
    }

    override fun normalizeElement(element: Element): Element {
        if (!inSerializedBean) {
            return element
        }
        val filteredEl = super.normalizeElement(element)
        // Replace the content with the children of the nested java/object element
        filteredEl.getChild("java")?.getChild("object")?.let { object_ ->
            filteredEl.removeContent()
            // For example <x><java><object><void/></object></java></x> becomes <x><void/></x>. The
            // object's content is detached first because JDOM rejects content that still has a
            // parent.
            filteredEl.addContent(object_.removeContent())
        }
        return filteredEl
    }
}
