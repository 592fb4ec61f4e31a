/*
 * Contract implemented by MacArchiveBase and MacDmgBase covering volume name, architecture,
 * top-level entries, static associations and notarization; its constants give XML keys and
 * defaults.
 */
package com.install4j.config.platform.archive;

import com.install4j.build.MediaFileBuilder;
import com.install4j.macbundle.Architecture;
import com.install4j.config.launcher.LauncherConfig;

public interface MacVolumeSettings {
  /**
   * Interface fields are implicitly public static final, so this key has the same modifiers as the
   * others.
   */
  String VOLUME_NAME_KEY = "volumeName";
  public static final String ARCHITECTURE_KEY = "architecture";
  public static final String DEFAULT_VOLUME_NAME = "${compiler:sys.shortName}";
  public static final Architecture DEFAULT_ARCHITECTURE = Architecture.DEFAULT;
  
  TopLevelEntries getTopLevelFiles();

  String getVolumeName(boolean resolve);

  void setVolumeName(String volumeName);

  Architecture getArchitecture();

  void setArchitecture(Architecture architecture);

  boolean supportsStaticAssociations(MediaFileBuilder builder, LauncherConfig launcherConfig);

  boolean requiresNotarization(MediaFileBuilder builder);
}
