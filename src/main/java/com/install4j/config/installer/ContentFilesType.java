/*
 * Lists three ways content files can be delivered. Each has a display label, an XML value, an
 * integer id for older files and a description that is null for INTERNAL. toString returns the
 * label, so lists can show constants directly.
 */
package com.install4j.config.installer;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.Displayable;
import com.welneria.internal.util.LegacyXmlIntIdEnum;
import com.welneria.internal.util.XMLEnum;

public enum ContentFilesType implements LegacyXmlIntIdEnum, XMLEnum, Displayable {
  INTERNAL("Included in media file", "internal", 1, null),
  EXTERNAL("Stored in external data files", "external", 2, "The generated data files have to be distributed together with the installer."),
  DOWNLOADABLE("Downloaded", "downloadable", 3, "Note that only installation components that have been <b>marked as downloadable</b> will be externalized during the compilation.");

  private String xmlValue;
  private int intId;
  private String label;
  @Localized
  private String description;

  private ContentFilesType(String label, String xmlValue, int intId, @Localized String description) {
    this.xmlValue = xmlValue;
    this.intId = intId;
    this.label = label;
    this.description = description;
  }

  @Override
  public int getIntId() {
    return intId;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String getXMLValue() {
    return xmlValue;
  }

  public ContentFilesType[] getAll() {
    // values() builds a new array on every call; getXMLEnums hands out the same set.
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
}
