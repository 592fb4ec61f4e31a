package com.install4j.config.platform.archive;

import com.melmedor.config.VersionedConfig;
import com.melmedor.b.config.NamedEntry;

/**
 * Top-level entry of an archive. The element name tells the entry types apart when the entries
 * are read back; subclasses add what the entry points at.
 */
public abstract class ArchiveEntry2 extends NamedEntry {

  protected ArchiveEntry2(VersionedConfig root, String elementName) {
    super(root, elementName);
  }
}
