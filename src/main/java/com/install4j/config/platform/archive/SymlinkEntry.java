/*
 * A top-level symbolic link entry that stores a target string, fires changes under the target key,
 * persists it in XML and shows the escaped raw target in its label.
 */
package com.install4j.config.platform.archive;

import com.melmedor.config.VersionedConfig;
import com.welneria.internal.gui.StyledLabelUtil;

import org.jdom2.Element;

public class SymlinkEntry extends ArchiveEntry2 {

  public static final String TYPE_ID = "symlink";
  public static final String TARGET_KEY = "target";

  private String target = "";

  public SymlinkEntry(VersionedConfig root) {
    super(root, TYPE_ID);
  }

  public String getTarget(boolean resolve) {
    return resolveInRoot(target, resolve);
  }

  public void setTarget(String target) {
    fireStringChange(TARGET_KEY, this.target, target);
    this.target = target;
  }

  @Override
  protected void writeExtra(Element element) {
    super.writeExtra(element);
    // Unlike the other entries' fields, the target is written with writeString and no default
    // argument.
    writeString(element, TARGET_KEY, target);
  }

  @Override
  protected void readExtra(Element element) {
    super.readExtra(element);
    target = readString(element, TARGET_KEY, target);
  }

  @Override
  public String toString() {
    return super.toString() + " {[target " + StyledLabelUtil.escape(target) + "]:f:(128,128,128)}";
  }
}
