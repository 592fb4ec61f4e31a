/*
 * Concrete macOS folder media built on MacDmgBase. It adds a sign-launchers flag, fired as a
 * change and read and written after the inherited settings, and creates a MacFolderBuilder for
 * builds.
 */
package com.install4j.config.platform.archive;

import com.welneria.internal.util.XmlSettingsBase;
import com.melmedor.config.VersionedConfig;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.macbundle.MacFolderBuilder;

import org.jdom2.Element;

public class MacFolderConfig extends MacDmgBase {
  public static final String TYPE_ID = "macosFolder";

  private static final String DISPLAY_NAME = "macOS Folder";
  
  public static final String SIGN_LAUNCHERS_KEY = "signLaunchers";
  private static final boolean DEFAULT_SIGN_LAUNCHERS = false;
  
  private boolean signLaunchers = DEFAULT_SIGN_LAUNCHERS;

  public MacFolderConfig(VersionedConfig root) {
    super(root, TYPE_ID);
  }

  @Override
  public InstallerBuilder createBuilder(MediaFileBuilder media) {
    return new MacFolderBuilder(this, media);
  }

  @Override
  public void initDefaultName() {
    setName(DISPLAY_NAME);
  }

  public boolean isSignLaunchers() {
    return signLaunchers;
  }

  public void setSignLaunchers(boolean signLaunchers) {
    // Fires with the old value still in the field, then assigns.
    fireBooleanChange(SIGN_LAUNCHERS_KEY, this.signLaunchers, signLaunchers);
    this.signLaunchers = signLaunchers;
  }

  @Override
  protected void readExtra(Element element) {
    super.readExtra(element);
    // The current field value, false unless it was set earlier, is passed into the read.
    signLaunchers = readBoolean(element, SIGN_LAUNCHERS_KEY, signLaunchers);
  }

  @Override
  protected void writeExtra(Element element) {
    super.writeExtra(element);
    // Calls the static XmlSettingsBase helper directly, with false as the default to compare
    // against.
    XmlSettingsBase.writeBooleanIfChanged(element, SIGN_LAUNCHERS_KEY, signLaunchers, DEFAULT_SIGN_LAUNCHERS);
  }
}
