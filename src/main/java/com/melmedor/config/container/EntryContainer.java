/*
 * Keeps entries of type C in file order. writeXml has each entry write itself into a new container
 * element and passes that element to addIfNotEmpty. readXml builds one entry for each entry-tag
 * child through createEntry.
 */
package com.melmedor.config.container;

import com.melmedor.b.config.NamedEntry;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Ordered list of named entries stored as getEntryTag() children of one getContainerTag() element.
 */
public abstract class EntryContainer<C extends NamedEntry> extends ConfigComponent {

  private final List<C> entries = new ArrayList<>();

  protected EntryContainer(VersionedConfig root) {
    super(root);
  }

  protected abstract String getContainerTag();

  protected abstract String getEntryTag();

  public abstract ConfigComponent createEntry();

  /**
   * Returns the live list, in file order.
   */
  public List<C> getVariables() {
    return entries;
  }

  /**
   * Linear search on the unresolved name, since false is passed to getName; the first match wins,
   * so later entries with a duplicate name are never returned.
   */
  public C findVariable(String name) {
    for (C entry : entries) {
      if (entry.getName(false).equals(name)) {
        return entry;
      }
    }
    return null;
  }

  @Override
  public void writeXml(Element parentElement) {
    Element containerElement = new Element(getContainerTag());
    for (C entry : entries) {
      entry.writeXml(containerElement);
    }
    addIfNotEmpty(containerElement, parentElement);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void readXml(Element parentElement) {
    // The list is cleared before the container is looked up, so a parent without a container
    // element leaves the list empty rather than keeping the old entries.
    entries.clear();
    Element containerElement = parentElement.getChild(getContainerTag());
    if (containerElement == null) {
      return;
    }
    for (Element child : containerElement.getChildren(getEntryTag())) {
      // createEntry is typed as ConfigComponent, so this cast depends on subclasses returning a C.
      C entry = (C) createEntry();
      entry.readXml(child);
      entries.add(entry);
    }
  }
}
