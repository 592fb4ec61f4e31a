/*
 * Adds Unix package settings to the base media configuration: four script texts, a config-file
 * flag, a dependency string, a setup type with two application ids and a 64-bit VM flag.
 * writeExtra and readExtra handle the flat values after the superclass part, then the four scripts
 * as nested elements. Each script is read back only when its element exists. Setters fire change
 * events before storing, like the base class.
 */
package com.install4j.config.installer;

import com.melmedor.config.VersionedConfig;
import com.install4j.config.launcher.TextContent;

import org.jdom2.Element;

public abstract class AbstractUnixConfig extends BaseMediaConfig implements Require64BitVm {

  public static final String PRE_INSTALL_SCRIPT_KEY = "preInstallScript";
  public static final String POST_INSTALL_SCRIPT_KEY = "postInstallScript";
  public static final String PRE_UNINSTALL_SCRIPT_KEY = "preUninstallScript";
  public static final String POST_UNINSTALL_SCRIPT_KEY = "postUninstallScript";
  public static final String OVERWRITE_NEVER_AS_CONFIG_FILES_KEY = "overwriteNeverAsConfigFiles";
  public static final String DEPENDENCIES_KEY = "dependencies";
  public static final String SETUP_TYPE_KEY = "setupType";
  public static final String POST_INSTALL_APP_ID_KEY = "postInstallAppId";
  public static final String PRE_UNINSTALL_APP_ID_KEY = "preUninstallAppId";

  /**
   * These defaults double as the write baseline, so only changed values reach the file.
   */
  private static final boolean DEFAULT_OVERWRITE_NEVER_AS_CONFIG_FILES = false;
  private static final String DEFAULT_DEPENDENCIES = "";
  private static final PostInstallAction DEFAULT_SETUP_TYPE = PostInstallAction.DEFAULT;
  private static final String DEFAULT_POST_INSTALL_APP_ID = "";
  private static final String DEFAULT_PRE_UNINSTALL_APP_ID = "";

  private TextContent preInstallScript;
  private TextContent postInstallScript;
  private TextContent preUninstallScript;
  private TextContent postUninstallScript;
  private PostInstallAction setupType = DEFAULT_SETUP_TYPE;
  private String postInstallAppId = DEFAULT_POST_INSTALL_APP_ID;
  private String preUninstallAppId = DEFAULT_PRE_UNINSTALL_APP_ID;
  private boolean overwriteNeverAsConfigFiles = DEFAULT_OVERWRITE_NEVER_AS_CONFIG_FILES;
  private String dependencies = DEFAULT_DEPENDENCIES;
  /**
   * false is both the initial value and the baseline written against in writeExtra.
   */
  private boolean require64BitVm = false;

  protected AbstractUnixConfig(VersionedConfig root, String installerId) {
    // The script contents are created after super returns, so they do not exist yet while the base
    // constructor runs; base code called from there must not reach them.
    super(root, installerId);
    preInstallScript = new TextContent(getInstallerProject());
    postInstallScript = new TextContent(getInstallerProject());
    preUninstallScript = new TextContent(getInstallerProject());
    postUninstallScript = new TextContent(getInstallerProject());
  }

  @Override
  protected String getDefaultInstallDir() {
    // Puts /opt/ in front of the same placeholder as the base default; the base writeExtra
    // compares against this result, so the key is omitted only when the dir equals this path.
    return "/opt/${compiler:sys.shortName}";
  }

  @Override
  public String getOsFamily() {
    return "unix";
  }

  public TextContent getPreInstallScript() {
    // Live objects are returned; edits to them are saved through writeNested and restored only
    // when their element is present.
    return preInstallScript;
  }

  public TextContent getPostInstallScript() {
    return postInstallScript;
  }

  public TextContent getPreUninstallScript() {
    return preUninstallScript;
  }

  public TextContent getPostUninstallScript() {
    return postUninstallScript;
  }

  public boolean isOverwriteNeverAsConfigFiles() {
    return overwriteNeverAsConfigFiles;
  }

  public void setOverwriteNeverAsConfigFiles(boolean overwriteNeverAsConfigFiles) {
    fireBooleanChange(OVERWRITE_NEVER_AS_CONFIG_FILES_KEY, this.overwriteNeverAsConfigFiles, overwriteNeverAsConfigFiles);
    this.overwriteNeverAsConfigFiles = overwriteNeverAsConfigFiles;
  }

  public String getDependencies(boolean absolute) {
    return resolveInRoot(dependencies, absolute);
  }

  public void setDependencies(String dependencies) {
    fireStringChange(DEPENDENCIES_KEY, this.dependencies, dependencies);
    this.dependencies = dependencies;
  }

  @Override
  public boolean isRequire64BitVm() {
    return require64BitVm;
  }

  @Override
  public void setRequire64BitVm(boolean require64BitVm) {
    // The literal key here must match the one used in writeExtra and readExtra or the value would not
    // round trip.
    fireBooleanChange("require64BitVm", this.require64BitVm, require64BitVm);
    this.require64BitVm = require64BitVm;
  }

  public PostInstallAction getSetupType() {
    return setupType;
  }

  public void setSetupType(PostInstallAction setupType) {
    fireChange(SETUP_TYPE_KEY, this.setupType, setupType);
    this.setupType = setupType;
  }

  public String getPostInstallAppId() {
    return postInstallAppId;
  }

  public void setPostInstallAppId(String postInstallAppId) {
    fireStringChange(POST_INSTALL_APP_ID_KEY, this.postInstallAppId, postInstallAppId);
    this.postInstallAppId = postInstallAppId;
  }

  public String getPreUninstallAppId() {
    return preUninstallAppId;
  }

  public void setPreUninstallAppId(String preUninstallAppId) {
    fireStringChange(PRE_UNINSTALL_APP_ID_KEY, this.preUninstallAppId, preUninstallAppId);
    this.preUninstallAppId = preUninstallAppId;
  }

  @Override
  protected void writeExtra(Element parent) {
    super.writeExtra(parent);
    // Written after the base values, in the same order readExtra reads them back.
    writeBooleanIfChanged(parent, OVERWRITE_NEVER_AS_CONFIG_FILES_KEY, overwriteNeverAsConfigFiles, DEFAULT_OVERWRITE_NEVER_AS_CONFIG_FILES);
    writeStringIfChanged(parent, DEPENDENCIES_KEY, dependencies, DEFAULT_DEPENDENCIES);
    writeBooleanIfChanged(parent, "require64BitVm", require64BitVm, false);
    writeEnumIfChanged(parent, SETUP_TYPE_KEY, setupType, DEFAULT_SETUP_TYPE);
    writeStringIfChanged(parent, POST_INSTALL_APP_ID_KEY, postInstallAppId, DEFAULT_POST_INSTALL_APP_ID);
    writeStringIfChanged(parent, PRE_UNINSTALL_APP_ID_KEY, preUninstallAppId, DEFAULT_PRE_UNINSTALL_APP_ID);

    // Each script goes into its own child element, attached only through addIfNotEmpty.
    writeNested(preInstallScript, PRE_INSTALL_SCRIPT_KEY, parent);
    writeNested(postInstallScript, POST_INSTALL_SCRIPT_KEY, parent);
    writeNested(preUninstallScript, PRE_UNINSTALL_SCRIPT_KEY, parent);
    writeNested(postUninstallScript, POST_UNINSTALL_SCRIPT_KEY, parent);
  }

  @Override
  protected void readExtra(Element parent) {
    super.readExtra(parent);
    overwriteNeverAsConfigFiles = readBoolean(parent, OVERWRITE_NEVER_AS_CONFIG_FILES_KEY, overwriteNeverAsConfigFiles);
    dependencies = readString(parent, DEPENDENCIES_KEY, dependencies);
    require64BitVm = readBoolean(parent, "require64BitVm", require64BitVm);
    setupType = (PostInstallAction) readEnum(parent, SETUP_TYPE_KEY, setupType);
    postInstallAppId = readString(parent, POST_INSTALL_APP_ID_KEY, postInstallAppId);
    preUninstallAppId = readString(parent, PRE_UNINSTALL_APP_ID_KEY, preUninstallAppId);

    // A script whose element is absent keeps its current content rather than being cleared.
    readNested(preInstallScript, PRE_INSTALL_SCRIPT_KEY, parent);
    readNested(postInstallScript, POST_INSTALL_SCRIPT_KEY, parent);
    readNested(preUninstallScript, PRE_UNINSTALL_SCRIPT_KEY, parent);
    readNested(postUninstallScript, POST_UNINSTALL_SCRIPT_KEY, parent);
  }
}
