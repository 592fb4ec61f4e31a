/*
 * Lists the archive formats for macOS media, each with a display name from toString and localized
 * details from getDescription.
 */
package com.install4j.config.platform.archive;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.Displayable;
import com.welneria.internal.util.XMLEnum;

public enum ArchiveFormat implements XMLEnum, Displayable {
  DMG("DMG archive", "DMG is the most common format used to deploy applications on macOS. When double-clicked in the Finder, the DMG will be mounted and a new Finder window will be opened."),
  TGZ(".tgz archive", "When double-clicked in the Finder, a .tgz file is extracted in-place. This may be preferable to DMG for non-GUI applications and folder archives.");
  
  private String displayName;
  @Localized private String details;

  ArchiveFormat(String displayName, @Localized String details) {
    this.displayName = displayName;
    this.details = details;
  }

  @Override
  public String getDescription() {
    return details;
  }

  /**
   * Derived from the constant name in lower case, so DMG is stored as dmg and TGZ as tgz; renaming
   * a constant changes the stored token.
   */
  @Override
  public String getXMLValue() {
    return name().toLowerCase();
  }

  public ArchiveFormat[] getAll() {
    return values();
  }

  /**
   * Returns the same lower-case name as getXMLValue.
   */
  public String getKeyName() {
    return name().toLowerCase();
  }

  @Override
  public String toString() {
    return displayName;
  }

  @Override
  public Enum[] getXMLEnums() {
    return getAll();
  }
}
