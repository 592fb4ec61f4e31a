/*
 * Shared base for macOS archive media, keeping the archive format, volume name, architecture and a
 * list of top-level entries. Setters fire change events before assigning. readExtra and writeExtra
 * persist the three values and then the top-level entries, after the superclass settings.
 * copyFiles rebases the entries' source paths after the superclass copy. Static associations are
 * always supported, and notarization is required only for the DMG format.
 */
package com.install4j.config.platform.archive;

import com.melmedor.config.VersionedConfig;
import com.install4j.build.MediaFileBuilder;
import com.install4j.macbundle.Architecture;
import com.install4j.config.installer.BaseMediaConfig;
import com.install4j.config.launcher.LauncherConfig;

import java.io.File;

import org.jdom2.Element;

public abstract class MacArchiveBase extends BaseMediaConfig implements MacVolumeSettings {
  public static final String ARCHIVE_TYPE_KEY = "archiveType";

  private static final ArchiveFormat DEFAULT_ARCHIVE_TYPE = ArchiveFormat.DMG;

  private ArchiveFormat archiveType = DEFAULT_ARCHIVE_TYPE;
  private String volumeName = DEFAULT_VOLUME_NAME;
  private Architecture architecture = DEFAULT_ARCHITECTURE;

  /**
   * Created once in the constructor with the same root and never reassigned, so getTopLevelFiles
   * always returns the same object.
   */
  private TopLevelEntries topLevelFiles;

  public MacArchiveBase(VersionedConfig root, String name) {
    super(root, name);
    this.topLevelFiles = new TopLevelEntries(root);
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

  @Override
  public TopLevelEntries getTopLevelFiles() {
    return topLevelFiles;
  }

  public String getOsFamily() {
    return "macos";
  }

  public ArchiveFormat getArchiveType() {
    return archiveType;
  }

  public void setArchiveType(ArchiveFormat archiveType) {
    fireChange(ARCHIVE_TYPE_KEY, this.archiveType, archiveType);
    this.archiveType = archiveType;
  }

  @Override
  protected void readExtra(Element element) {
    super.readExtra(element);
    archiveType = readEnum(element, ARCHIVE_TYPE_KEY, archiveType);
    volumeName = readString(element, VOLUME_NAME_KEY, volumeName);
    architecture = readEnum(element, ARCHITECTURE_KEY, architecture);
    // Entries are read after the scalar fields, and reading replaces the current list; writeExtra
    // writes them last in the same order.
    topLevelFiles.readXml(element);
  }

  @Override
  protected void writeExtra(Element element) {
    super.writeExtra(element);
    writeEnumIfChanged(element, ARCHIVE_TYPE_KEY, archiveType, DEFAULT_ARCHIVE_TYPE);
    writeStringIfChanged(element, VOLUME_NAME_KEY, volumeName, DEFAULT_VOLUME_NAME);
    writeEnumIfChanged(element, ARCHITECTURE_KEY, architecture, DEFAULT_ARCHITECTURE);
    topLevelFiles.writeXml(element);
  }

  @Override
  public void copyFiles(File oldFile, File newFile) {
    super.copyFiles(oldFile, newFile);
    // Rebasing runs after the superclass copy and goes through setPath, so each path it sets fires
    // a change event.
    topLevelFiles.rebaseFiles(oldFile, newFile);
  }

  @Override
  public boolean supportsStaticAssociations(MediaFileBuilder builder, LauncherConfig launcherConfig) {
    return true;
  }

  @Override
  public boolean requiresNotarization(MediaFileBuilder builder) {
    // A TGZ archive returns false, so only DMG output is flagged for notarization.
    return getArchiveType() == ArchiveFormat.DMG;
  }
}
