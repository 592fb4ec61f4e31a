/*
 * Saves a name, which may contain variables, as an element whose tag is given at construction;
 * writeExtra and readExtra let subclasses add fields. writeXml builds its own child element, while
 * readXml expects the entry's own element to be passed in.
 */
package com.melmedor.b.config;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

public class NamedEntry extends ConfigComponent implements Cloneable {
  public static final String NAME_TAG = "name";
  private static final String DEFAULT_NAME = "";

  private String elementName;
  private String name = DEFAULT_NAME;

  public NamedEntry(VersionedConfig owner, String elementName) {
    super(owner);
    this.elementName = elementName;
  }

  public String getElementTag() {
    return elementName;
  }

  public String getName(boolean replaceVariables) {
    return resolveInRoot(name, replaceVariables);
  }

  public void setName(String name) {
    fireStringChange(NAME_TAG, this.name, name);
    this.name = name;
  }

  @Override
  public final void writeXml(org.jdom2.Element element) {
    org.jdom2.Element entryElement = new org.jdom2.Element(elementName);
    // Subclasses that return false from hasNameAttribute leave the name out on write, but readXml
    // still reads one if it is present.
    if (hasNameAttribute()) {
      writeStringIfChanged(entryElement, NAME_TAG, name, DEFAULT_NAME);
    }
    writeExtra(entryElement);
    addIfNotEmpty(entryElement, element);
  }

  @Override
  public final void readXml(org.jdom2.Element element) {
    name = readString(element, NAME_TAG, name);
    readExtra(element);
  }

  @Override
  public String toString() {
    // Returns the raw name, with variables unresolved.
    return name;
  }

  protected boolean hasNameAttribute() {
    return true;
  }

  protected void writeExtra(org.jdom2.Element entryElement) {
  }

  protected void readExtra(org.jdom2.Element entryElement) {
  }

  @Override
  protected Object clone() {
    try {
      return (NamedEntry) super.clone();
    }
    catch (CloneNotSupportedException ce) {
      // Not reached in practice: the class implements Cloneable, so Object.clone does not throw.
      return null;
    }
  }
}
