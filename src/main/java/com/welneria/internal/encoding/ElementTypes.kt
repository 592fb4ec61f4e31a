package com.welneria.internal.encoding

import org.jdom2.Element

/**
 * The kinds of values in the compact form. createElement turns a value element
 * of the XMLEncoder into a compact element named after its position
 * (property, element or add), and handle turns such a compact element back
 * into the value element that the XMLDecoder reads. A compact element names
 * its kind in the type attribute; without one it holds a string, or for an
 * array element the type given by the elementType attribute of the array.
 */
internal enum class ElementTypes(val typeName: String) {
  StringValue("string") {
    override fun encode(element: Element, projected: Element, useDefaultDesign: Boolean) {
      element.text = projected.text
    }

    /**
     * A property that holds several statements instead of a value gives its
     * statements back as they are.
     */
    override fun handle(originalElement: Element): Element =
        originalElement.children.firstOrNull() ?: Element("string").setText(originalElement.text)
  },

  Enum("enum") {
    override fun encode(element: Element, projected: Element, useDefaultDesign: Boolean) {
      element.setAttribute(TYPE, typeName)
      element.setAttribute(CLASS, projected.getChildText("class"))
      element.text = projected.getChildText("string")
    }

    override fun handle(originalElement: Element): Element {
      val valueElement = Element("object")
      valueElement.setAttribute(CLASS, "java.lang.Enum")
      valueElement.setAttribute("method", "valueOf")
      valueElement.addContent(Element("class").setText(originalElement.getAttributeValue(CLASS)))
      valueElement.addContent(Element("string").setText(originalElement.text))
      return valueElement
    }
  },

  NullValue("null") {
    override fun encode(element: Element, projected: Element, useDefaultDesign: Boolean) {
      element.setAttribute(TYPE, typeName)
    }

    override fun handle(originalElement: Element): Element = Element("null")
  },

  PrimitiveValue("") {
    override fun encode(element: Element, projected: Element, useDefaultDesign: Boolean) {
      if (useDefaultDesign) {
        element.setAttribute(TYPE, projected.name)
      }
      element.text = projected.text
    }

    override fun handle(originalElement: Element): Element {
      val primitiveName = originalElement.getAttributeValue(TYPE)
          ?: requireNotNull(originalElement.parentElement?.getAttributeValue(ELEMENT_TYPE))
      return Element(primitiveName).setText(originalElement.text)
    }
  },

  Array("array") {
    override fun encode(element: Element, projected: Element, useDefaultDesign: Boolean) {
      val className = requireNotNull(projected.getAttributeValue(CLASS))
      element.setAttribute(TYPE, typeName)
      element.setAttribute(CLASS, className)
      element.setAttribute(LENGTH, requireNotNull(projected.getAttributeValue(LENGTH)))
      ArrayType.findByClassName(className)?.let { element.setAttribute(ELEMENT_TYPE, it.elementTypeAttributeValue) }
      element.addContent(projected.clone().removeContent())
    }

    override fun handle(originalElement: Element): Element {
      // The entries stay children of the compact element, so that they still
      // see its elementType attribute when they are rewritten.
      val arrayElement = ContentElement("array", originalElement.content)
      arrayElement.setAttribute(CLASS, originalElement.getAttributeValue(CLASS))
      arrayElement.setAttribute(LENGTH, originalElement.getAttributeValue(LENGTH))
      return arrayElement
    }
  },

  Object("object") {
    override fun encode(element: Element, projected: Element, useDefaultDesign: Boolean) {
      element.setAttribute(TYPE, typeName)
      element.addContent(projected.clone())
    }

    override fun handle(originalElement: Element): Element = originalElement.children.first()
  };

  protected abstract fun encode(element: Element, projected: Element, useDefaultDesign: Boolean)

  abstract fun handle(originalElement: Element): Element

  /**
   * Creates the compact element for the value element projected.
   * @param useDefaultDesign false if the enclosing array declares the type of
   * its entries, so that a string or primitive entry leaves it out.
   * @param normalizer the normalizer that the value comes from.
   * @param initHook sets the attributes that belong to the position.
   */
  fun createElement(returnPosition: String, projected: Element, useDefaultDesign: Boolean,
                    normalizer: ElementNormalizer, initHook: Element.() -> Unit): Element {
    val element = Element(returnPosition)
    // Values that carry an id or nested elements (a string with special
    // characters) are kept whole, so that references and content survive.
    val type = if (this != Object && (projected.getAttribute("id") != null || (this != Enum && this != Array && projected.children.isNotEmpty()))) Object else this
    type.encode(element, projected, useDefaultDesign)
    element.initHook()
    return element
  }

  companion object {
    private const val TYPE = "type"
    private const val CLASS = "class"
    private const val LENGTH = "length"
    private const val ELEMENT_TYPE = "elementType"

    /**
     * Finds the kind for the value of a type attribute; the empty value stands
     * for a string.
     */
    fun find(type: String): ElementTypes = when {
      type.isEmpty() -> StringValue
      PrimitiveTypes.names().contains(type) -> PrimitiveValue
      else -> values().firstOrNull { it.typeName == type } ?: throw IllegalArgumentException("unknown type $type")
    }
  }
}
