/*
 * Base for archive entries that take their content from a source path. It stores the path, fires a
 * change under the file key, and persists the path with writePath and readPath. Its label shows
 * the escaped raw path followed by a suffix that subclasses can extend.
 */
package com.install4j.config.platform.archive;

import com.melmedor.config.VersionedConfig;
import com.welneria.internal.gui.StyledLabelUtil;

import org.jdom2.Element;

public class FileSourceEntry extends ArchiveEntry2 {

  public static final String FILE_KEY = "file";

  private String path = "";

  public FileSourceEntry(VersionedConfig root, String elementName) {
    super(root, elementName);
  }

  public String getPath(boolean resolve) {
    return resolveInRoot(path, resolve);
  }

  public void setPath(String path) {
    // The literal file equals FILE_KEY, so the change event and the XML entry share one key.
    fireStringChange("file", this.path, path);
    this.path = path;
  }

  @Override
  protected void writeExtra(Element element) {
    super.writeExtra(element);
    writePath(element, FILE_KEY, path);
  }

  @Override
  protected void readExtra(Element element) {
    super.readExtra(element);
    path = readPath(element, FILE_KEY, path);
  }

  protected String getSuffix() {
    return "";
  }

  @Override
  public String toString() {
    return super.toString() + " {[source " + StyledLabelUtil.escape(path) + getSuffix() + "]:f:(128,128,128)}";
  }
}
