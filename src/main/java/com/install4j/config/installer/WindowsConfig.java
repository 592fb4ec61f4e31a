/*
 * Holds the settings for Windows installer media built from content files: integrity verification,
 * an administrator requirement, and MSI options covering scope, how the product ID is chosen and a
 * custom ID. It creates a WindowsBuilder, supplies a JreBundleConfig as default bundle settings
 * and defaults to 64-bit only JREs. Every setter fires a change event with the old and new value
 * before assigning. writeExtra and readExtra persist the six fields under their keys after the
 * superclass fields.
 */
package com.install4j.config.installer;

import com.melmedor.config.VersionedConfig;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.jre.WindowsBuilder;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.config.jrebundle.JreBundleConfig2;
import com.install4j.runtime.installer.config.MsiScope;

import org.jdom2.Element;

public class WindowsConfig extends ContentFilesConfig {
  public static final String TYPE_ID = "windows";
  
  /**
   * These keys name both the XML entries and the change events; the setter, write and read for a
   * field must use the same key.
   */
  private static final String VERIFY_INTEGRITY_KEY = "verifyIntegrity";
  private static final String REQUIRE_ADMIN_KEY = "requireAdmin";
  private static final String MSI_KEY = "msi";
  private static final String MSI_SCOPE_KEY = "msiScope";
  private static final String MSI_PRODUCT_ID_TYPE_KEY = "msiProductIdType";
  private static final String MSI_CUSTOM_PRODUCT_ID_KEY = "msiCustomProductId";

  /**
   * Each write passes the matching default beside the value, so a default here must stay in step
   * with the field initializer below.
   */
  private static final boolean DEFAULT_VERIFY_INTEGRITY = true;
  private static final boolean DEFAULT_REQUIRE_ADMIN = false;
  private static final boolean DEFAULT_MSI = false;
  private static final MsiScope DEFAULT_MSI_SCOPE = MsiScope.SELECTABLE;
  private static final MsiProductIdType DEFAULT_MSI_PRODUCT_ID_TYPE = MsiProductIdType.BUILD;
  private static final String DEFAULT_MSI_CUSTOM_PRODUCT_ID = "";

  private static final String DISPLAY_NAME = "Windows";

  private boolean verifyIntegrity = DEFAULT_VERIFY_INTEGRITY;
  private boolean requireAdmin = DEFAULT_REQUIRE_ADMIN;
  private boolean msi = DEFAULT_MSI;
  private MsiScope msiScope = DEFAULT_MSI_SCOPE;
  private MsiProductIdType msiProductIdType = DEFAULT_MSI_PRODUCT_ID_TYPE;
  private String msiCustomProductId = DEFAULT_MSI_CUSTOM_PRODUCT_ID;

  public WindowsConfig(VersionedConfig root) {
    super(root, TYPE_ID);
  }

  public InstallerBuilder createBuilder(MediaFileBuilder media) {
    return new WindowsBuilder(this, media);
  }

  public void initDefaultName() {
    setName(DISPLAY_NAME);
  }

  public String getOsFamily() {
    return "windows";
  }

  public JreBundleConfig2 createDefaultSettings() {
    return new JreBundleConfig(getInstallerProject());
  }

  public boolean isCustomizable() {
    return false;
  }

  @Override
  protected JreBitType getDefaultJreBitType() {
    return JreBitType.ONLY_64;
  }

  public boolean isVerifyIntegrity() {
    return verifyIntegrity;
  }

  public void setVerifyIntegrity(boolean verifyIntegrity) {
    fireBooleanChange(VERIFY_INTEGRITY_KEY, this.verifyIntegrity, verifyIntegrity);
    this.verifyIntegrity = verifyIntegrity;
  }

  public boolean isRequireAdmin() {
    return requireAdmin;
  }

  public void setRequireAdmin(boolean requireAdmin) {
    fireBooleanChange(REQUIRE_ADMIN_KEY, this.requireAdmin, requireAdmin);
    this.requireAdmin = requireAdmin;
  }

  public boolean isMsi() {
    return msi;
  }

  public void setMsi(boolean msi) {
    fireBooleanChange(MSI_KEY, this.msi, msi);
    this.msi = msi;
  }

  public MsiScope getMsiScope() {
    return msiScope;
  }

  public void setMsiScope(MsiScope scope) {
    // Uses fireChange rather than fireBooleanChange because the value is an enum object; the old
    // scope is read before being replaced.
    fireChange(MSI_SCOPE_KEY, this.msiScope, scope);
    msiScope = scope;
  }

  public MsiProductIdType getMsiProductIdType() {
    return msiProductIdType;
  }

  public void setMsiProductIdType(MsiProductIdType msiProductIdType) {
    fireChange(MSI_PRODUCT_ID_TYPE_KEY, this.msiProductIdType, msiProductIdType);
    this.msiProductIdType = msiProductIdType;
  }

  /**
   * Returns the stored ID through resolveInRoot; the setter and XML hold the unresolved text.
   */
  public String getMsiCustomProductId(boolean resolve) {
    return resolveInRoot(msiCustomProductId, resolve);
  }

  public void setMsiCustomProductId(String msiCustomProductId) {
    fireChange(MSI_CUSTOM_PRODUCT_ID_KEY, this.msiCustomProductId, msiCustomProductId);
    this.msiCustomProductId = msiCustomProductId;
  }

  /**
   * Writes the six fields after the superclass fields; the two enums go through writeEnumIfChanged
   * and the custom ID as a string.
   */
  protected void writeExtra(Element element) {
    super.writeExtra(element);
    writeBooleanIfChanged(element, VERIFY_INTEGRITY_KEY, verifyIntegrity, DEFAULT_VERIFY_INTEGRITY);
    writeBooleanIfChanged(element, REQUIRE_ADMIN_KEY, requireAdmin, DEFAULT_REQUIRE_ADMIN);
    writeBooleanIfChanged(element, MSI_KEY, msi, DEFAULT_MSI);
    writeEnumIfChanged(element, MSI_SCOPE_KEY, msiScope, DEFAULT_MSI_SCOPE);
    writeEnumIfChanged(element, MSI_PRODUCT_ID_TYPE_KEY, msiProductIdType, DEFAULT_MSI_PRODUCT_ID_TYPE);
    writeStringIfChanged(element, MSI_CUSTOM_PRODUCT_ID_KEY, msiCustomProductId, DEFAULT_MSI_CUSTOM_PRODUCT_ID);
  }

  /**
   * Reads in the same order as writeExtra, handing each read its field's current value, which
   * before any read is the default from the declarations.
   */
  protected void readExtra(Element element) {
    super.readExtra(element);
    verifyIntegrity = readBoolean(element, VERIFY_INTEGRITY_KEY, verifyIntegrity);
    requireAdmin = readBoolean(element, REQUIRE_ADMIN_KEY, requireAdmin);
    msi = readBoolean(element, MSI_KEY, msi);
    msiScope = readEnum(element, MSI_SCOPE_KEY, msiScope);
    msiProductIdType = readEnum(element, MSI_PRODUCT_ID_TYPE_KEY, msiProductIdType);
    msiCustomProductId = readString(element, MSI_CUSTOM_PRODUCT_ID_KEY, msiCustomProductId);
  }
}
