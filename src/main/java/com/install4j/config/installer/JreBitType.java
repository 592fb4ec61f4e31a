/*
 * Enumerates the executable bit widths an installer targets, each with a display label from
 * toString and the XML value used to store the setting; ALL is the base class default.
 */
package com.install4j.config.installer;

import com.welneria.internal.util.XMLEnum;

public enum JreBitType implements XMLEnum {
  ALL("32-bit or 64-bit", "all"),
  ONLY_32("32-bit executables", "32"),
  ONLY_64("64-bit executables", "64");

  private String label;
  private String xmlValue;

  private JreBitType(String label, String xmlValue) {
    this.label = label;
    this.xmlValue = xmlValue;
  }

  public JreBitType[] getAll() {
    return values();
  }

  @Override
  public String toString() {
    return label;
  }

  @Override
  public Enum[] getXMLEnums() {
    return getAll();
  }

  @Override
  public String getXMLValue() {
    return xmlValue;
  }
}
