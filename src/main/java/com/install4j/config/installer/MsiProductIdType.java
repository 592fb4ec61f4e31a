/*
 * Enumerates how an MSI product ID is chosen for a Windows installer. Each constant carries a
 * short label returned by toString, a token for XML storage returned by getXMLValue, and a longer
 * localized explanation returned by getDescription.
 */
package com.install4j.config.installer;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.Displayable;
import com.welneria.internal.util.XMLEnum;
import com.install4j.runtime.installer.config.MsiScope;

public enum MsiProductIdType implements XMLEnum, Displayable {
  /**
   * The explanations concatenate MsiScope.SELECTABLE, so its string form appears inside the text
   * shown to the user.
   */
  BUILD("New ID for each build", "build", "Each build will produce a new MSI product ID. If the scope of the installer is not \""+ MsiScope.SELECTABLE+"\", the MSI installer will not allow to install the same build twice."),
  VERSION("New ID for each version", "version", "The MSI product ID will be unique for each application version. If the scope of the installer is not \""+ MsiScope.SELECTABLE+"\", the MSI installer will not allow to install the same version twice."),
  CUSTOM("Custom value", "custom", "For maximum flexibility, you can configure the MSI product ID yourself. If an installation with this product ID already exists and the scope of the installer is not \""+ MsiScope.SELECTABLE+"\", the MSI installer will not allow another installation.");

  private String description;
  private String xmlValue;
  @Localized private String details;

  private MsiProductIdType(String description, String xmlValue, @Localized String details) {
    this.description = description;
    this.xmlValue = xmlValue;
    this.details = details;
  }

  public String getXMLValue() {
    return xmlValue;
  }

  public MsiProductIdType[] getAll() {
    return values();
  }

  /**
   * Returns the long details text, not the short description field; the short label comes from
   * toString.
   */
  @Override
  public String getDescription() {
    return details;
  }

  public String toString() {
    return description;
  }

  public Enum[] getXMLEnums() {
    return getAll();
  }
}
