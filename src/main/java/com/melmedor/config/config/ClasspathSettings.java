package com.melmedor.config.config;

import com.melmedor.b.config.ClasspathContainer;
import com.melmedor.config.VersionedConfig;

/**
 * The class path of the launched application, stored under a "classPath" element.
 */
public class ClasspathSettings extends ClasspathContainer {
  private static final String CLASS_PATH_TAG = "classPath";

  public ClasspathSettings(VersionedConfig owner) {
    super(owner);
  }

  @Override
  protected String getElementName() {
    return CLASS_PATH_TAG;
  }
}
