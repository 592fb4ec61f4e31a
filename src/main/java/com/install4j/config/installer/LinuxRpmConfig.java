/*
 * Configures an RPM package with an operating system and an architecture string on top of the Unix
 * settings, and hands itself to the RPM package builder. Both strings have non-empty defaults, so
 * each is written only when changed and an absent key reads back as that default.
 */
package com.install4j.config.installer;

import com.melmedor.config.VersionedConfig;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build.unix.RpmPackageBuilder;

import org.jdom2.Element;

public class LinuxRpmConfig extends AbstractUnixConfig {
  public final static String LINUX_RPM_ID = "linuxRPM";
  private final static String LINUX_RPM_DISPLAY_NAME = "Linux RPM";
  public static final String OS_KEY = "os";
  public static final String ARCH_KEY = "arch";

  private static final String DEFAULT_OS = "linux";
  /**
   * Because this default is not empty, setting the arch to an empty string makes it differ, so the
   * empty value gets written.
   */
  private static final String DEFAULT_ARCH = "i386";

  private String os = DEFAULT_OS;
  private String arch = DEFAULT_ARCH;

  public LinuxRpmConfig(VersionedConfig root) {
    super(root, LINUX_RPM_ID);
  }

  @Override
  public void initDefaultName() {
    setName(LINUX_RPM_DISPLAY_NAME);
  }

  public String getOs(boolean absolute) {
    return resolveInRoot(os, absolute);
  }

  public void setOs(String os) {
    fireStringChange(OS_KEY, this.os, os);
    this.os = os;
  }

  public String getArch(boolean absolute) {
    return resolveInRoot(arch, absolute);
  }

  public void setArch(String arch) {
    fireStringChange(ARCH_KEY, this.arch, arch);
    this.arch = arch;
  }

  @Override
  public InstallerBuilder createBuilder(MediaFileBuilder mediaBuilder) {
    return new RpmPackageBuilder(this, mediaBuilder);
  }

  @Override
  protected void writeExtra(Element parent) {
    super.writeExtra(parent);
    writeStringIfChanged(parent, OS_KEY, os, DEFAULT_OS);
    writeStringIfChanged(parent, ARCH_KEY, arch, DEFAULT_ARCH);
  }

  @Override
  protected void readExtra(Element parent) {
    super.readExtra(parent);
    // Absent keys keep the current value, normally the default.
    os = readString(parent, OS_KEY, os);
    arch = readString(parent, ARCH_KEY, arch);
  }
}
