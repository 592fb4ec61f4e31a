/*
 * Configures a Debian package on top of the Unix settings: compression choice, description,
 * maintainer email and an optional architecture. With absolute set, each value is resolved against
 * the project root. Values are saved only when they differ from their defaults and read back with
 * the current value as fallback. createBuilder passes this config and the media builder to the
 * package builder that makes the file.
 */
package com.install4j.config.installer;

import com.melmedor.config.VersionedConfig;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build.unix.DebPackageBuilder;

import org.jdom2.Element;

public class LinuxDebConfig extends AbstractUnixConfig {

  /**
   * Passed to the base constructor as the installer id of every instance.
   */
  public final static String LINUX_DEB_ID = "linuxDeb";
  private final static String LINUX_DEB_DISPLAY_NAME = "Linux Deb Archive";
  public static final String BZIP_KEY = "bzip";
  public static final String DESCRIPTION_KEY = "description";
  public static final String MAINTAINER_EMAIL_KEY = "maintainerEmail";
  public static final String ARCHITECTURE_SET_KEY = "architectureSet";
  public static final String ARCHITECTURE_KEY = "architecture";

  private static final boolean DEFAULT_BZIP = false;
  private static final String DEFAULT_DESCRIPTION = "";
  private static final String DEFAULT_MAINTAINER_EMAIL = "";
  private static final boolean DEFAULT_ARCHITECTURE_SET = false;
  private static final String DEFAULT_ARCHITECTURE = "";

  private boolean bzip = DEFAULT_BZIP;
  private String description = DEFAULT_DESCRIPTION;
  private String maintainerEmail = DEFAULT_MAINTAINER_EMAIL;
  /**
   * The flag and the architecture string are stored separately and nothing here links them, so a
   * string can be kept while the flag is false.
   */
  private boolean architectureSet = DEFAULT_ARCHITECTURE_SET;
  private String architecture = DEFAULT_ARCHITECTURE;

  public LinuxDebConfig(VersionedConfig root) {
    super(root, LINUX_DEB_ID);
  }

  @Override
  public void initDefaultName() {
    setName(LINUX_DEB_DISPLAY_NAME);
  }

  public boolean isBzip() {
    return bzip;
  }

  public String getMaintainerEmail(boolean absolute) {
    // With absolute true the stored text passes through resolveInRoot; setters fire and writeExtra
    // stores the raw field.
    return resolveInRoot(maintainerEmail, absolute);
  }

  public String getDescription(boolean absolute) {
    return resolveInRoot(description, absolute);
  }

  public void setBzip(boolean bzip) {
    fireBooleanChange(BZIP_KEY, this.bzip, bzip);
    this.bzip = bzip;
  }

  public void setDescription(String description) {
    fireStringChange(DESCRIPTION_KEY, this.description, description);
    this.description = description;
  }

  public void setMaintainerEmail(String maintainerEmail) {
    fireStringChange(MAINTAINER_EMAIL_KEY, this.maintainerEmail, maintainerEmail);
    this.maintainerEmail = maintainerEmail;
  }

  public boolean isArchitectureSet() {
    return architectureSet;
  }

  public void setArchitectureSet(boolean architectureSet) {
    fireBooleanChange(ARCHITECTURE_SET_KEY, this.architectureSet, architectureSet);
    this.architectureSet = architectureSet;
  }

  public String getArchitecture(boolean absolute) {
    return resolveInRoot(architecture, absolute);
  }

  public void setArchitecture(String architecture) {
    fireStringChange(ARCHITECTURE_KEY, this.architecture, architecture);
    this.architecture = architecture;
  }

  @Override
  public InstallerBuilder createBuilder(MediaFileBuilder mediaBuilder) {
    return new DebPackageBuilder(this, mediaBuilder);
  }

  @Override
  protected void writeExtra(Element parent) {
    // Written after all Unix and base values; readExtra reads the same keys after its own super
    // call.
    super.writeExtra(parent);
    writeBooleanIfChanged(parent, BZIP_KEY, bzip, DEFAULT_BZIP);
    writeStringIfChanged(parent, DESCRIPTION_KEY, description, DEFAULT_DESCRIPTION);
    writeStringIfChanged(parent, MAINTAINER_EMAIL_KEY, maintainerEmail, DEFAULT_MAINTAINER_EMAIL);
    writeBooleanIfChanged(parent, ARCHITECTURE_SET_KEY, architectureSet, DEFAULT_ARCHITECTURE_SET);
    writeStringIfChanged(parent, ARCHITECTURE_KEY, architecture, DEFAULT_ARCHITECTURE);
  }

  @Override
  protected void readExtra(Element parent) {
    super.readExtra(parent);
    // Keys absent from the element keep their current value, so a fresh instance ends with the
    // defaults above.
    bzip = readBoolean(parent, BZIP_KEY, bzip);
    description = readString(parent, DESCRIPTION_KEY, description);
    maintainerEmail = readString(parent, MAINTAINER_EMAIL_KEY, maintainerEmail);
    architectureSet = readBoolean(parent, ARCHITECTURE_SET_KEY, architectureSet);
    architecture = readString(parent, ARCHITECTURE_KEY, architecture);
  }
}
