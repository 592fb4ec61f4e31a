package com.melmedor.b.config;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

import org.jdom2.Element;

/**
 * An entry that carries no values of its own; it is stored as an empty element whose tag tells
 * what it is.
 */
public class TaggedEntry extends ConfigComponent {
  private final String tag;

  public TaggedEntry(VersionedConfig owner, String tag) {
    super(owner);
    this.tag = tag;
  }

  public String getTag() {
    return tag;
  }

  @Override
  public void writeXml(Element element) {
    element.addContent(new Element(tag));
  }
}
