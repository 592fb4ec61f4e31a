/*
 * A top-level file entry that adds an optional Unix permission mode to the source path kept by
 * FileSourceEntry. The mode is used only when overrideMode is set; otherwise getEffectiveMode
 * takes the value from the project's components section. The label suffix shows the mode only when
 * it is overridden.
 */
package com.install4j.config.platform.archive;

import com.melmedor.config.VersionedConfig;
import com.install4j.config.FilesConfig;
import com.install4j.config.ProjectConfig;

import org.jdom2.Element;

public class FileEntry extends FileSourceEntry {
  public static final String TYPE_ID = "file";
  private static final String OVERRIDE_MODE_KEY = "overrideMode";
  private static final String MODE_KEY = "mode";
  public static final String DEFAULT_MODE = "644";

  private static final boolean DEFAULT_OVERRIDE_MODE = false;

  private boolean overrideMode = DEFAULT_OVERRIDE_MODE;
  private String mode = DEFAULT_MODE;

  public FileEntry(VersionedConfig root) {
    super(root, TYPE_ID);
  }

  public boolean isOverrideMode() {
    return overrideMode;
  }

  public void setOverrideMode(boolean overrideMode) {
    fireBooleanChange(OVERRIDE_MODE_KEY, this.overrideMode, overrideMode);
    this.overrideMode = overrideMode;
  }

  public String getMode() {
    return mode;
  }

  public void setMode(String mode) {
    fireStringChange(MODE_KEY, this.mode, mode);
    this.mode = mode;
  }

  public String getEffectiveMode() {
    // With overrideMode true and mode 755 this returns 755; with it false it returns
    // getDefaultDirMode of the components section, whatever mode holds.
    return overrideMode ? mode : getInstallerFileConfig().getDefaultDirMode();
  }

  private FilesConfig getInstallerFileConfig() {
    // Casts the root to ProjectConfig, so this entry must be created under a ProjectConfig root.
    return ((ProjectConfig)getRoot()).getComponentsSection();
  }

  @Override
  protected void writeExtra(Element element) {
    super.writeExtra(element);
    writeBooleanIfChanged(element, OVERRIDE_MODE_KEY, overrideMode, DEFAULT_OVERRIDE_MODE);
    writeStringIfChanged(element, MODE_KEY, mode, DEFAULT_MODE);
  }

  @Override
  protected void readExtra(Element element) {
    super.readExtra(element);
    overrideMode = readBoolean(element, OVERRIDE_MODE_KEY, overrideMode);
    mode = readString(element, MODE_KEY, mode);
  }

  @Override
  protected String getSuffix() {
    // With overrideMode set and mode 755, the suffix is the inherited empty suffix plus ", mode
    // 755".
    if (overrideMode) {
      return super.getSuffix() + ", mode " + mode;
    } else {
      return super.getSuffix();
    }
  }
}
