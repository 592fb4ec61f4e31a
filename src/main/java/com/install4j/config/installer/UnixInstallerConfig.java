/*
 * Configures Unix installer media built from content files. It creates a UnixInstallerBuilder,
 * reports the unix OS family, and supplies a JreBundleConfig tied to the installer project as
 * default bundle settings. It also keeps a require-64-bit-VM flag that is fired as a change and
 * stored in XML.
 */
package com.install4j.config.installer;

import com.melmedor.config.VersionedConfig;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build.unix.UnixInstallerBuilder;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.config.jrebundle.JreBundleConfig2;

import org.jdom2.Element;

public class UnixInstallerConfig extends ContentFilesConfig implements Require64BitVm {
  public static final String TYPE_ID = "unixInstaller";

  private static final String DISPLAY_NAME = "Unix Installer";

  private boolean require64BitVm = DEFAULT_REQUIRE_64BIT;

  public UnixInstallerConfig(VersionedConfig root) {
    super(root, TYPE_ID);
  }

  public InstallerBuilder createBuilder(MediaFileBuilder media) {
    return new UnixInstallerBuilder(this, media);
  }

  public void initDefaultName() {
    setName(DISPLAY_NAME);
  }

  public String getOsFamily() {
    return "unix";
  }

  public JreBundleConfig2 createDefaultSettings() {
    return new JreBundleConfig(getInstallerProject());
  }

  public boolean isRequire64BitVm() {
    return require64BitVm;
  }

  public void setRequire64BitVm(boolean require64BitVm) {
    // Fires before assigning so the listener gets both the old field value and the new one.
    fireBooleanChange(Require64BitVm.REQUIRE_64BIT_KEY, this.require64BitVm, require64BitVm);
    this.require64BitVm = require64BitVm;
  }

  @Override
  protected void writeExtra(Element element) {
    super.writeExtra(element);
    writeBooleanIfChanged(element, Require64BitVm.REQUIRE_64BIT_KEY, require64BitVm, Require64BitVm.DEFAULT_REQUIRE_64BIT);
  }

  @Override
  protected void readExtra(Element element) {
    super.readExtra(element);
    // The current field value is passed in, which is false unless it was set before reading.
    require64BitVm = readBoolean(element, Require64BitVm.REQUIRE_64BIT_KEY, require64BitVm);
  }
}
