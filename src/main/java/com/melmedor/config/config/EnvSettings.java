package com.melmedor.config.config;

import com.melmedor.b.config.ClasspathContainer;
import com.melmedor.config.VersionedConfig;

/**
 * The module path of the launched application, stored under a "modulePath" element.
 */
public class EnvSettings extends ClasspathContainer {
  private static final String MODULE_PATH_TAG = "modulePath";

  public EnvSettings(VersionedConfig owner) {
    super(owner);
  }

  @Override
  protected String getElementName() {
    return MODULE_PATH_TAG;
  }
}
