/*
 * Stores one text as the body of an element whose name is fixed at construction. setText fires a
 * change before it stores the text, write adds the element to the parent, and read takes the
 * element itself.
 */
package com.melmedor.config.config;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

import org.jdom2.Element;

/**
 * Plain text kept as the body of one element with a fixed name; an empty text writes no element.
 */
public class NamedConfigElement extends ConfigComponent {
  private static final String TEXT_KEY = "text";
  private static final String DEFAULT_TEXT = "";

  private final String elementName;
  private String text = DEFAULT_TEXT;

  public NamedConfigElement(VersionedConfig root, String elementName) {
    super(root);
    this.elementName = elementName;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    fireStringChange(TEXT_KEY, this.text, text);
    this.text = text;
  }

  public void write(Element parentElement) {
    if (!text.isEmpty()) {
      Element element = new Element(elementName);
      element.setText(text);
      parentElement.addContent(element);
    }
  }

  public void read(Element element) {
    // The whole body text is taken, so passing the parent here would pick up the parent's text
    // instead.
    text = element.getText();
  }
}
