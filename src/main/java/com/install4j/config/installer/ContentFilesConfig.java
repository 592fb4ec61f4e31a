/*
 * Adds to the installer config a choice of where content files are kept and a custom base install
 * directory, each written only when it differs from its default. Downloadable components start out
 * excluded, because includeAllByDefault returns false.
 */
package com.install4j.config.installer;

import com.melmedor.config.VersionedConfig;

import org.jdom2.Element;

public abstract class ContentFilesConfig extends AbstractInstallerConfig {
  private final static String CONTENT_FILES_TYPE_KEY = "contentFilesType";
  private final static String CUSTOM_INSTALL_BASE_DIR_KEY = "customInstallBaseDir";

  private final static ContentFilesType DEFAULT_CONTENT_FILES_TYPE = ContentFilesType.INTERNAL;
  private final static String DEFAULT_STRING = "";

  private ContentFilesType contentFilesType = DEFAULT_CONTENT_FILES_TYPE;
  private String customInstallBaseDir = DEFAULT_STRING;

  public ContentFilesConfig(VersionedConfig root, String installerId) {
    super(root, installerId);
  }

  @Override
  protected boolean includeAllByDefault() {
    // Seeds the include-all flag in the base constructor and is also its write baseline, so saved
    // files record the flag only when it is true.
    return false;
  }

  public ContentFilesType getContentFilesType() {
    return contentFilesType;
  }

  public void setContentFilesType(ContentFilesType contentFilesType) {
    fireChange(CONTENT_FILES_TYPE_KEY, this.contentFilesType, contentFilesType);
    this.contentFilesType = contentFilesType;
  }

  public String getCustomInstallBaseDir(boolean absolute) {
    return resolveInRoot(customInstallBaseDir, absolute);
  }

  public void setCustomInstallBaseDir(String customInstallBaseDir) {
    fireStringChange(CUSTOM_INSTALL_BASE_DIR_KEY, this.customInstallBaseDir, customInstallBaseDir);
    this.customInstallBaseDir = customInstallBaseDir;
  }

  @Override
  protected void writeExtra(Element parent) {
    super.writeExtra(parent);
    // Written after all base values; on read, absent keys keep the INTERNAL type and the empty
    // directory.
    writeStringIfChanged(parent, CUSTOM_INSTALL_BASE_DIR_KEY, customInstallBaseDir, DEFAULT_STRING);
    writeEnumIfChanged(parent, CONTENT_FILES_TYPE_KEY, contentFilesType, DEFAULT_CONTENT_FILES_TYPE);
  }

  @Override
  protected void readExtra(Element parent) {
    super.readExtra(parent);
    customInstallBaseDir = readString(parent, CUSTOM_INSTALL_BASE_DIR_KEY, customInstallBaseDir);
    contentFilesType = (ContentFilesType) readEnum(parent, CONTENT_FILES_TYPE_KEY, contentFilesType);
  }
}
