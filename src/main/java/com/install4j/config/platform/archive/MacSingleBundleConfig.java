/*
 * Configures macOS single-bundle media built on MacDmgBase. It adds a launcher ID, fired as a
 * change and read and written after the inherited settings, and creates a MacPlugInBundler for
 * builds.
 */
package com.install4j.config.platform.archive;

import com.welneria.internal.util.XmlSettingsBase;
import com.melmedor.config.VersionedConfig;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.macbundle.MacPlugInBundler;
import com.install4j.config.installer.LauncherAware;

import org.jdom2.Element;

public class MacSingleBundleConfig extends MacDmgBase implements LauncherAware {
  public static final String TYPE_ID = "macos";

  private static final String DISPLAY_NAME = "macOS Single Bundle";

  private static final String DEFAULT_LAUNCHER_ID     = "";

  private String launcherId     = DEFAULT_LAUNCHER_ID;

  public MacSingleBundleConfig(VersionedConfig root) {
    super(root, TYPE_ID);
  }
  
  public InstallerBuilder createBuilder(MediaFileBuilder media) {
    return new MacPlugInBundler(this, media);
  }

  public void initDefaultName() {
    setName(DISPLAY_NAME);
  }

  public String getLauncherId() {
    return launcherId;
  }

  public void setLauncherId(String launcherId) {
    // Uses the literal launcherId as the event key, the same string readExtra and writeExtra use
    // for XML.
    fireStringChange("launcherId", this.launcherId, launcherId);
    this.launcherId = launcherId;
  }

  @Override
  protected void readExtra(Element element) {
    super.readExtra(element);
    launcherId = readString(element, "launcherId", launcherId);
  }

  @Override
  protected void writeExtra(Element element) {
    super.writeExtra(element);
    // The empty literal default here duplicates DEFAULT_LAUNCHER_ID, so both must change together.
    XmlSettingsBase.writeStringIfChanged(element, "launcherId", launcherId, "");
  }

}
