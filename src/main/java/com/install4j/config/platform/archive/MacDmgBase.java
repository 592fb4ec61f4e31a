/*
 * Shared base for macOS media built from content files, adding an installer name, volume name,
 * architecture, a compress-DMG flag and top-level entries. The installer name can be resolved in
 * the root and then have its variables replaced from the installer project's current context.
 * Default bundle settings come from a RequiredVmIdConfig. Static associations follow a builder
 * property that falls back to the launcher's setting, and notarization depends on the installer
 * type the builder reports. Reading and writing handle the scalar fields first and the top-level
 * entries last.
 */
package com.install4j.config.platform.archive;

import com.melmedor.config.VersionedConfig;
import com.install4j.build.MediaFileBuilder;
import com.install4j.macbundle.Architecture;
import com.install4j.macbundle.MacFileUtils;
import com.install4j.config.installer.ContentFilesConfig;
import com.install4j.config.jrebundle.JreBundleConfig2;
import com.install4j.config.jrebundle.RequiredVmIdConfig;
import com.install4j.config.launcher.LauncherConfig;

import java.io.File;
import java.util.Objects;

import org.jdom2.Element;

public abstract class MacDmgBase extends ContentFilesConfig implements MacVolumeSettings {
  private static final String INSTALLER_NAME_KEY = "installerName";
  private static final String DEFAULT_INSTALLER_NAME = "${i18n:InstallerName(${compiler:sys.fullName})}";
  private static final String COMPRESS_DMG_KEY = "compressDmg";
  private static final boolean DEFAULT_COMPRESS_DMG = false;
  
  private TopLevelEntries topLevelFiles;
  private String installerName = DEFAULT_INSTALLER_NAME;
  private String volumeName = DEFAULT_VOLUME_NAME;
  private Architecture architecture = DEFAULT_ARCHITECTURE;
  private boolean compressDmg = DEFAULT_COMPRESS_DMG;

  protected MacDmgBase(VersionedConfig root, String elementName) {
    super(root, elementName);
    topLevelFiles = new TopLevelEntries(root);
  }

  /**
   * Overrides the inherited default install directory with an unresolved variable expression.
   */
  protected String getDefaultInstallDir() {
    return "${compiler:sys.fullName}";
  }

  public String getInstallerName(boolean resolve) {
    // Uses one flag for both steps: getInstallerName(true) resolves in the root and replaces
    // variables, while getInstallerName(false) does neither.
    return resolveInstallerName(resolve, resolve);
  }

  public String resolveInstallerName(boolean resolve, boolean resolveVariables) {
    // Variable replacement runs on the root-resolved text, so getInstallerProject must return a
    // project with a current context whenever resolveVariables is true.
    String result = resolveInRoot(installerName, resolve);
    if (resolveVariables) {
      result = getInstallerProject().getCurrentContext().replaceVariables(result);
    }
    return result;
  }

  public void setInstallerName(String installerName) {
    fireStringChange(INSTALLER_NAME_KEY, this.installerName, installerName);
    this.installerName = installerName;
  }

  @Override
  public String getVolumeName(boolean resolve) {
    return resolveInRoot(volumeName, resolve);
  }

  @Override
  public void setVolumeName(String volumeName) {
    fireStringChange(VOLUME_NAME_KEY, this.volumeName, volumeName);
    this.volumeName = volumeName;
  }

  @Override
  public Architecture getArchitecture() {
    return architecture;
  }

  @Override
  public void setArchitecture(Architecture architecture) {
    fireChange(ARCHITECTURE_KEY, this.architecture, architecture);
    this.architecture = architecture;
  }

  public void setCompressDmg(boolean compressDmg) {
    fireBooleanChange(COMPRESS_DMG_KEY, this.compressDmg, compressDmg);
    this.compressDmg = compressDmg;
  }

  public boolean isCompressDmg() {
    return compressDmg;
  }

  public String getOsFamily() {
    return "macos";
  }

  @Override
  public JreBundleConfig2 createDefaultSettings() {
    return new RequiredVmIdConfig(getInstallerProject());
  }

  @Override
  public TopLevelEntries getTopLevelFiles() {
    return topLevelFiles;
  }

  @Override
  protected void readExtra(Element element) {
    super.readExtra(element);
    installerName = readString(element, INSTALLER_NAME_KEY, installerName);
    volumeName = readString(element, VOLUME_NAME_KEY, volumeName);
    architecture = readEnum(element, ARCHITECTURE_KEY, architecture);
    compressDmg = readBoolean(element, COMPRESS_DMG_KEY, compressDmg);
    topLevelFiles.readXml(element);
  }

  @Override
  protected void writeExtra(Element element) {
    super.writeExtra(element);
    writeStringIfChanged(element, INSTALLER_NAME_KEY, installerName, DEFAULT_INSTALLER_NAME);
    writeStringIfChanged(element, VOLUME_NAME_KEY, volumeName, DEFAULT_VOLUME_NAME);
    writeEnumIfChanged(element, ARCHITECTURE_KEY, architecture, DEFAULT_ARCHITECTURE);
    writeBooleanIfChanged(element, COMPRESS_DMG_KEY, compressDmg, DEFAULT_COMPRESS_DMG);
    topLevelFiles.writeXml(element);
  }

  @Override
  public void copyFiles(File oldFile, File newFile) {
    super.copyFiles(oldFile, newFile);
    topLevelFiles.rebaseFiles(oldFile, newFile);
  }

  @Override
  public boolean supportsStaticAssociations(MediaFileBuilder builder, LauncherConfig launcherConfig) {
    // The builder property macStaticAssociationsForInstallers is consulted, with the launcher's
    // own setting passed as its default.
    return builder.getBooleanProperty("macStaticAssociationsForInstallers", launcherConfig.isMacStaticAssociationsForInstallers());
  }

  @Override
  public boolean requiresNotarization(MediaFileBuilder builder) {
    // Objects.equals keeps a null installer type from throwing and returns false; only the exact
    // string dmg yields true.
    return Objects.equals(MacFileUtils.getInstallerType(builder), "dmg");
  }
}
