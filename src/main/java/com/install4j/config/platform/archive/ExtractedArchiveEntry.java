/*
 * A top-level archive entry, stored under the element name extractedArchive, whose label shows the
 * escaped unresolved path.
 */
package com.install4j.config.platform.archive;

import com.melmedor.config.VersionedConfig;
import com.welneria.internal.gui.StyledLabelUtil;

public class ExtractedArchiveEntry extends FileSourceEntry {
  public static final String TYPE_ID = "extractedArchive";

  public ExtractedArchiveEntry(VersionedConfig root) {
    super(root, TYPE_ID);
  }

  @Override
  public String toString() {
    // Replaces the inherited label entirely rather than extending it.
    return "Archive " + StyledLabelUtil.escape(getPath(false));
  }

}
