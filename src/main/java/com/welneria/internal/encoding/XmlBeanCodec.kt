package com.welneria.internal.encoding

import java.beans.ExceptionListener
import java.beans.XMLDecoder
import java.beans.XMLEncoder
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import org.jdom2.Element
import org.jdom2.input.SAXBuilder
import org.jdom2.output.XMLOutputter
import org.jdom2.output.support.XMLOutputProcessor

/**
 * Central place where the encoding and decoding lives.
 */
open class XmlBeanCodec @JvmOverloads constructor(
    private val encodingType: EncodingType
    = EncodingType.FULL) : ExceptionListener {
  /**
   * The ClassLoader used for encoding and decoding.
   */
  private val classLoader: ClassLoader = Thread.currentThread()
      .contextClassLoader

  fun toElement(bean: Any): Element {
    val bytes = ByteArrayOutputStream()
    val thread = Thread.currentThread()
    val oldLoader = thread.contextClassLoader
    thread.contextClassLoader = getClassLoader()
    try {
      XMLEncoder(bytes).use { encoder ->
        configureEncoder(encoder)
        encoder.writeObject(bean)
      }
    } finally {
      thread.contextClassLoader = oldLoader
    }
    val builder = SAXBuilder()
    val document = builder.build(ByteArrayInputStream(bytes.toByteArray()))
    val result = document.detachRootElement()
    if (encodingType != EncodingType.NONE) {
      ElementNormalizer(encodingType).normalize(result)
    }
    return result
  }

  fun fromElement(element: Element): Any {
    val bytes = ByteArrayOutputStream()
    var processor: XMLOutputProcessor? = null
    if (encodingType == EncodingType.FULL) {
      processor = ElementRewritingOutputProcessor
    }
    val output = XMLOutputter(processor)
    output.output(element, bytes)
    return XMLDecoder(ByteArrayInputStream(bytes.toByteArray()),
        null, this, getClassLoader()).use { decoder -> decoder.readObject() }
  }

  override fun exceptionThrown(e: Exception) {
    // Just print out the stack trace.
    e.printStackTrace()
  }

  /**
   * Configure the encoder with any customizations that are needed.
   */
  protected open fun configureEncoder(xmlEncoder: XMLEncoder) {
    // Set the exception listener and register any persistence delegates that
    // are needed.
    xmlEncoder.setExceptionListener(this)
    xmlEncoder.setPersistenceDelegate(File::class.java,
        FilePersistenceDelegate)
  }

  /**
   * Gets the ClassLoader being used. Override only if another class loader is
   * needed for some reason.
   */
  protected open fun getClassLoader(): ClassLoader {
    return classLoader
  }
}
