/*
 * Configures Unix archive media: it names itself, reports the unix OS family and creates a
 * UnixArchiveBuilder. It also adds a require-64-bit-VM flag, fires a change event when the flag is
 * set, and persists it alongside the superclass settings.
 */
package com.install4j.config.installer;

import com.melmedor.config.VersionedConfig;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build.unix.UnixArchiveBuilder;

import org.jdom2.Element;

public class UnixArchiveConfig extends BaseMediaConfig implements Require64BitVm {
  public static final String TYPE_ID = "unixArchive";

  private static final String DISPLAY_NAME = "Unix Archive";

  private boolean require64BitVm = DEFAULT_REQUIRE_64BIT;

  public UnixArchiveConfig(VersionedConfig root) {
    super(root, TYPE_ID);
  }

  public void initDefaultName() {
    setName(DISPLAY_NAME);
  }

  public String getOsFamily() {
    return "unix";
  }

  public InstallerBuilder createBuilder(MediaFileBuilder media) {
    return new UnixArchiveBuilder(this, media);
  }

  public boolean isRequire64BitVm() {
    return require64BitVm;
  }

  public void setRequire64BitVm(boolean require64BitVm) {
    // The change event is fired before assignment so it still sees the old value in the field.
    fireBooleanChange(Require64BitVm.REQUIRE_64BIT_KEY, this.require64BitVm, require64BitVm);
    this.require64BitVm = require64BitVm;
  }

  @Override
  protected void writeExtra(Element element) {
    super.writeExtra(element);
    // Runs after the superclass write, and readExtra keeps the same order; the default false is
    // passed alongside the flag.
    writeBooleanIfChanged(element, REQUIRE_64BIT_KEY, require64BitVm, DEFAULT_REQUIRE_64BIT);
  }

  @Override
  protected void readExtra(Element element) {
    super.readExtra(element);
    require64BitVm = readBoolean(element, REQUIRE_64BIT_KEY, require64BitVm);
  }
}
