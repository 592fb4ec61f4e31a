package com.welneria.internal.encoding

import org.jdom2.Document
import org.jdom2.Element

/**
 * Normalizes a JDOM Element so that it is smaller, but can still be decoded
 * using the XMLDecoder.
 */
open class ElementNormalizer(private val encodingType: EncodingType) {
  /** Map element ids to their (cloned) elements. */
  protected val elementsById = mutableMapOf<String, Element>()

  fun registerElement(valueElement: Element): Boolean {
    val id = valueElement.getAttributeValue("id")
    if (id != null) {
      elementsById[id] = valueElement.clone()
      return true
    }
    return false
  }

  open fun normalize(element: Element) {
    val normalized = normalizeElement(element)
    for (child: Element in normalized.children) {
      normalize(child)
    }
  }

  /**
   * Replaces the supplied element with its normalized form, if there is one.
   */
  protected open fun normalizeElement(element: Element): Element {
    val parent = element.parent
    if (parent is Document || parent == null) {
      // Remove the version attribute from the root element.
      element.removeAttribute("version")
    } else if (parent is Element) {
      var replacement: Element? = null
      when (encodingType) {
        EncodingType.NORMALIZE -> replacement = resolveNormalized(element)
        EncodingType.FULL -> replacement = convertFullElement(element)
        else -> throw IllegalStateException(encodingType.name)
      }
      replacement?.let {
        // Need to replace the element here so that the list gets the correct
        // value instead of the old one.
        val index = parent.indexOf(element)
        parent.setContent(index, it)
        return it
      }
    }
    return element  // Return the original element since no luck matching it.
  }

  private fun resolveNormalized(element: Element): Element? {
    var result: Element? = null
    if (element.isEnumValue() && registerElement(element)) {
      // In the point where we register the element, we don't need to
      // output any more than the normal stuff. The id is useful if this
      // element is referenced later, in which case normalize will take
      // care of it.
      result = element.stripId()
    } else {
      val resolved = element.resolveIdRef()
      if (resolved != element) {
        // Found a place where we can change the idref to Contents.
        result = resolved.stripId()
      }
    }
    return result
  }

  /**
   * Returns a copy of the element without its id.
   */
  private fun Element.stripId(): Element {
    val element = clone()
    element.removeAttribute("id")
    return element
  }

  /**
   * Converts the supplied "void" element into another element that is more
   * compact and is still decodable by the XMLDecoder.
   * @param b the element to convert.
   * @return the converted element or `null` if the element wasn't of
   * the proper type or form.
   */
  private fun convertFullElement(b: Element): Element? {
    var element: Element? = null
    if (b.isMultiValueProperty()) {
      // Convert the void into a property element.
      element = Element("property")
      b.copyPropertyAttributes(element)
      // add the contents into the new parent for output later.
      element.addContent(b.removeContent())
    } else if (b.isSingleValueProperty()) {
      element = b.createEncodedElement("property") {
        b.copyPropertyAttributes(this)
      }
    } else if (b.isIndexedElement()) {
      val parent: Element? = b.parentElement
      // Whether the parent declares no element type.
      val useDefaultDesign: Boolean = (parent?.getAttribute("elementType") == null)
      element = b.createEncodedElement("element", useDefaultDesign) {
        setAttribute("index", requireNotNull(b.getAttributeValue("index")))
      }
    } else if (b.isAddCall()) {
      element = b.createEncodedElement("add")
    } else if (b.isPutCall()) {
      val put = Element("entry")
      put.addContent(b.removeContent())
      element = put
    }
    // Return the element we found or null if it wasn't the proper form.
    return element
  }

  /**
   * Copies the information from the original element to the new element. This
   * copies the property name and the id.
   * @param element the new element being modified.
   */
  private fun Element.copyPropertyAttributes(element: Element) {
    requireNotNull(getAttributeValue("property")).let{element.setAttribute("name", it)}

    getAttributeValue("id")?.let{element.setAttribute("id", it)}
  }

  /**
   * Generates the new element using the supplied parameters as well as
   * the first child of the original element, with its idref resolved.
   * @param returnPosition the position that the new element should have.
   * @param useDefaultDesign if the default element should be kept.
   * @param initHook hook to config the element before returning.
   * @return the new element.
   */
  private fun Element.createEncodedElement(returnPosition: String,
                                           useDefaultDesign: Boolean = true, initHook: Element.() -> Unit = {}): Element {
    val projected = requireNotNull(children.first()).resolveIdRef()
    return projected.classifyValue()
        .createElement(returnPosition, projected, useDefaultDesign, this@ElementNormalizer, initHook)
  }

  /**
   * Resolves the idref (if present) on the element.
   * @return the resolved element or the original element if the idref
   * could not be resolved.
   */
  private fun Element.resolveIdRef(): Element {
    return getAttributeValue("idref")?.let { elementsById[it] } ?: this
  }

  /**
   * Checks to see if the supplied element is requesting the equivalent of a
   * call to `setName(value, value, value, ...)`. If so, then it returns
   * true.
   * @return `true` if the supplied element is for setting multiple
   * values.
   */
  private fun Element.isMultiValueProperty(): Boolean {
    return ("void" == name && hasExactAttributes(1) && getAttribute("property") != null
        && children.size > 1)
  }

  /**
   * Checks if the supplied element is requesting the equivalent of a call to
   * `setName(value)`. If so, then it returns true.
   * @return `true` if the supplied element is for setting a single
   * value.
   */
  private fun Element.isSingleValueProperty(): Boolean {
    return ("void" == name && hasExactAttributes(1) && getAttribute("property") != null
        && children.size == 1)
  }

  /**
   * Checks to see if the supplied element looks like
   * `getList().set(0, "value")`.
   * @return `true` if this looks like a call to set a list element.
   */
  private fun Element.isIndexedElement(): Boolean {
    return ("void" == name && attributes.size == 1 &&
        getAttribute("index") != null && children.size == 1)
  }

  /**
   * Checks to see if the element represents a call to `add()` on a list.
   * @return `true` if the element does add the arguments as elements to
   * the list.
   */
  private fun Element.isAddCall(): Boolean {
    return ("void" == name && attributes.size == 1 &&
        "add" == getAttributeValue("method") && children.size == 1)
  }

  /**
   * Checks to see if the element represents a call to `put()` on a map.
   * @return `true` if the element does add the argument as an element
   * to the map.
   */
  private fun Element.isPutCall(): Boolean {
    return ("void" == name && attributes.size == 1 &&
        "put" == getAttributeValue("method") && children.size == 2)
  }

  /**
   * Look at the element and determine the best encoding to use for the element.
   * @return the type found.
   */
  private fun Element.classifyValue(): ElementTypes {
    return when {
      isStringValue() -> ElementTypes.StringValue
      isEnumValue() -> ElementTypes.Enum
      isNullValue() -> ElementTypes.NullValue
      isPrimitiveValue() -> ElementTypes.PrimitiveValue
      isArrayValue() -> ElementTypes.Array
      else -> ElementTypes.Object
    }
  }

  private fun Element.isStringValue(): Boolean {
    return "string" == name && attributes.size == 0
  }

  private fun Element.isEnumValue(): Boolean {
    return ("object" == name && "java.lang.Enum" == getAttributeValue("class")
        && "valueOf" == getAttributeValue("method") && hasExactAttributes(2))
  }

  private fun Element.isNullValue(): Boolean {
    return ("null" == name && attributes.size == 0)
  }

  private fun Element.isPrimitiveValue(): Boolean {
    return (PrimitiveTypes.names().contains(name) && attributes.size == 0)
  }

  private fun Element.isArrayValue(): Boolean {
    return ("array" == name && getAttributeValue("class") != null
        && getAttributeValue("length") != null && hasExactAttributes(2))
  }

  /**
   * Checks to see if the element has exactly the expected number of
   * attributes. It allows the use of the `id` attribute as an
   * additional attribute that is optional.
   * @param expected the number of expected attributes, excluding the
   * `id` attribute if it even exists.
   * @return `true` if the element has the expected attributes.
   */
  private fun Element.hasExactAttributes(expected: Int): Boolean {
    return attributes.size == expected + if (getAttributeValue("id") == null) 0 else 1
  }
}
