/*
 * Holds the ordered list of extra archive entries for macOS media and maps it to and from a
 * topLevelFiles child element. Reading clears the list and creates an entry for each known child
 * element name, which then reads itself. Writing has each entry write into a fresh container
 * element. rebaseFiles moves the source paths of file-based entries when project files are copied.
 */
package com.install4j.config.platform.archive;

import com.melmedor.config.VersionedConfig;
import com.melmedor.config.ConfigComponent;
import com.melmedor.b.config.NamedEntry;
import com.install4j.config.ProjectConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jetbrains.annotations.Nullable;

public class TopLevelEntries extends ConfigComponent {

  private static final String TOP_LEVEL_FILES_KEY = "topLevelFiles";

  private List<ArchiveEntry2> entries = new ArrayList<>();

  public TopLevelEntries(VersionedConfig root) {
    super(root);
  }

  public void rebaseFiles(File oldFile, File newFile) {
    for (NamedEntry entry : entries) {
      if (entry instanceof FileSourceEntry) {
        final FileSourceEntry archiveEntry = (FileSourceEntry) entry;
        // Only FileSourceEntry subclasses carry a path, so symlinks are skipped; each path is
        // rebased from its unresolved form.
        archiveEntry.setPath(ProjectConfig.resolvePath(archiveEntry.getPath(false), oldFile, newFile));
      }
    }
  }

  public List<ArchiveEntry2> getEntries() {
    // Returns the live list, so callers' changes take effect on the next writeXml.
    return entries;
  }

  @Override
  public void writeXml(Element element) {
    final Element childrenElement = new Element(TOP_LEVEL_FILES_KEY);
    for (ArchiveEntry2 archiveEntry : entries) {
      archiveEntry.writeXml(childrenElement);
    }
    addIfNotEmpty(childrenElement, element);
  }

  @Override
  public void readXml(Element element) {
    // Clearing first keeps a second read from appending duplicates.
    entries.clear();
    final Element childrenElement = element.getChild(TOP_LEVEL_FILES_KEY);
    if (childrenElement != null) {
      for (Element childElement : childrenElement.getChildren()) {
        final ArchiveEntry2 archiveEntry = createEntry(childElement);
        if (archiveEntry != null) {
          archiveEntry.readXml(childElement);
          entries.add(archiveEntry);
        }
      }
    }
  }

  @Nullable
  private ArchiveEntry2 createEntry(Element element) {
    switch (element.getName()) {
      case FileEntry.TYPE_ID:
        return new FileEntry(getRoot());
      case SymlinkEntry.TYPE_ID:
        return new SymlinkEntry(getRoot());
      case ExtractedArchiveEntry.TYPE_ID:
        return new ExtractedArchiveEntry(getRoot());
      default:
        // Unknown element names yield null, so readXml skips those children without error.
        return null;
    }

  }
}
