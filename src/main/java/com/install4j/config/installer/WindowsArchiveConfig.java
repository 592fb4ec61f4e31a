/*
 * Configures a Windows archive: it names itself, reports the windows OS family, creates a
 * WindowsArchiveBuilder, reports itself as not customizable and makes ONLY_64 the default JRE bit
 * type.
 */
package com.install4j.config.installer;

import com.melmedor.config.VersionedConfig;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.jre.WindowsArchiveBuilder;

public class WindowsArchiveConfig extends BaseMediaConfig {
  public static final String TYPE_ID = "windowsArchive";
  
  private static final String DISPLAY_NAME = "Windows Archive";

  public WindowsArchiveConfig(VersionedConfig root) {
    super(root, TYPE_ID);
  }

  public void initDefaultName() {
    setName(DISPLAY_NAME);
  }

  public String getOsFamily() {
    return "windows";
  }

  public boolean isCustomizable() {
    return false;
  }

  public InstallerBuilder createBuilder(MediaFileBuilder media) {
    return new WindowsArchiveBuilder(this, media);
  }

  @Override
  protected JreBitType getDefaultJreBitType() {
    return JreBitType.ONLY_64;
  }
}
