/*
 * Concrete macOS folder archive media: it takes all settings from MacArchiveBase, sets its default
 * name and creates a MacFolderArchiveBuilder for builds.
 */
package com.install4j.config.platform.archive;

import com.melmedor.config.VersionedConfig;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.macbundle.MacFolderArchiveBuilder;

public class MacFolderArchiveConfig extends MacArchiveBase {
  public static final String TYPE_ID = "macosFolderArchive";

  private static final String DISPLAY_NAME = "macOS Folder Archive";

  public MacFolderArchiveConfig(VersionedConfig root) {
    super(root, TYPE_ID);
  }

  @Override
  public void initDefaultName() {
    setName(DISPLAY_NAME);
  }

  @Override
  public InstallerBuilder createBuilder(MediaFileBuilder media) {
    return new MacFolderArchiveBuilder(this, media);
  }
}
