package com.melmedor.config.config;

import com.melmedor.b.config.DirectoryList;
import com.melmedor.config.VersionedConfig;

/**
 * The directories that are searched for native libraries, stored under a
 * "nativeLibraryDirectories" element.
 */
public class ModulesSettings extends DirectoryList {
  private static final String NATIVE_LIBRARY_DIRECTORIES_TAG = "nativeLibraryDirectories";

  public ModulesSettings(VersionedConfig owner) {
    super(owner);
  }

  @Override
  protected String getElementName() {
    return NATIVE_LIBRARY_DIRECTORIES_TAG;
  }
}
