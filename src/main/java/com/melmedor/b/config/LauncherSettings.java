/*
 * Holds a boolean switch and eight texts for the version info, each under its own key in one
 * versionInfo element. Every setter fires a change under the value's key before it stores the
 * value. The text getters pass the stored text through resolveInRoot, so the caller chooses
 * whether variables are replaced. writeXml builds the element itself and hands it to addIfNotEmpty
 * with the parent, while readXml reads straight from the element it receives, so the caller must
 * look up the versionInfo child before calling it.
 */
package com.melmedor.b.config;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

import org.jdom2.Element;

/**
 * The Windows version info resource of an executable. writeXml adds a "versionInfo" child to the
 * given element, while readXml is handed that child itself.
 */
public class LauncherSettings extends ConfigComponent {
  /**
   * Tag of the child element that writeXml creates; readXml never looks this tag up, because it is
   * given that element directly.
   */
  private static final String VERSION_INFO_ELEMENT = "versionInfo";
  /**
   * Key of the generateVersionInfo switch; the stored key is not the same as the field's name.
   */
  private static final String INCLUDE_KEY = "include";
  private static final String FILE_VERSION_KEY = "fileVersion";
  private static final String PRODUCT_VERSION_KEY = "productVersion";
  private static final String INTERNAL_NAME_KEY = "internalName";
  private static final String FILE_DESCRIPTION_KEY = "fileDescription";
  private static final String LEGAL_COPYRIGHT_KEY = "legalCopyright";
  private static final String LEGAL_TRADEMARKS_KEY = "legalTrademarks";
  private static final String COMPANY_NAME_KEY = "companyName";
  private static final String PRODUCT_NAME_KEY = "productName";

  /**
   * These defaults set the fields' starting values and are also the comparison values handed to
   * the write helpers in writeXml, so changing one here changes both.
   */
  private static final boolean DEFAULT_INCLUDE = false;
  private static final String DEFAULT_TEXT = "";

  /**
   * No code in this class checks the switch, so the eight texts below are kept and written whether
   * it is on or off.
   */
  private boolean generateVersionInfo = DEFAULT_INCLUDE;
  private String fileVersion = DEFAULT_TEXT;
  private String productVersion = DEFAULT_TEXT;
  private String internalName = DEFAULT_TEXT;
  private String fileDescription = DEFAULT_TEXT;
  private String legalCopyright = DEFAULT_TEXT;
  private String legalTrademarks = DEFAULT_TEXT;
  private String companyName = DEFAULT_TEXT;
  private String productName = DEFAULT_TEXT;

  public LauncherSettings(VersionedConfig root) {
    super(root);
  }

  public boolean isGenerateVersionInfo() {
    return generateVersionInfo;
  }

  public void setGenerateVersionInfo(boolean generateVersionInfo) {
    // The event is fired while the field still holds the old value; the assignment follows it.
    fireBooleanChange(INCLUDE_KEY, this.generateVersionInfo, generateVersionInfo);
    this.generateVersionInfo = generateVersionInfo;
  }

  /**
   * The stored text goes to resolveInRoot together with the caller's flag; the other text getters
   * work the same way.
   */
  public String getFileVersion(boolean replaceVariables) {
    return resolveInRoot(fileVersion, replaceVariables);
  }

  public void setFileVersion(String fileVersion) {
    fireStringChange(FILE_VERSION_KEY, this.fileVersion, fileVersion);
    this.fileVersion = fileVersion;
  }

  public String getProductVersion(boolean replaceVariables) {
    return resolveInRoot(productVersion, replaceVariables);
  }

  public void setProductVersion(String productVersion) {
    fireStringChange(PRODUCT_VERSION_KEY, this.productVersion, productVersion);
    this.productVersion = productVersion;
  }

  public String getInternalName(boolean replaceVariables) {
    return resolveInRoot(internalName, replaceVariables);
  }

  public void setInternalName(String internalName) {
    fireStringChange(INTERNAL_NAME_KEY, this.internalName, internalName);
    this.internalName = internalName;
  }

  public String getFileDescription(boolean replaceVariables) {
    return resolveInRoot(fileDescription, replaceVariables);
  }

  public void setFileDescription(String fileDescription) {
    fireStringChange(FILE_DESCRIPTION_KEY, this.fileDescription, fileDescription);
    this.fileDescription = fileDescription;
  }

  public String getLegalCopyright(boolean replaceVariables) {
    return resolveInRoot(legalCopyright, replaceVariables);
  }

  public void setLegalCopyright(String legalCopyright) {
    fireStringChange(LEGAL_COPYRIGHT_KEY, this.legalCopyright, legalCopyright);
    this.legalCopyright = legalCopyright;
  }

  public String getLegalTrademarks(boolean replaceVariables) {
    return resolveInRoot(legalTrademarks, replaceVariables);
  }

  public void setLegalTrademarks(String legalTrademarks) {
    fireStringChange(LEGAL_TRADEMARKS_KEY, this.legalTrademarks, legalTrademarks);
    this.legalTrademarks = legalTrademarks;
  }

  public String getCompanyName(boolean replaceVariables) {
    return resolveInRoot(companyName, replaceVariables);
  }

  public void setCompanyName(String companyName) {
    fireStringChange(COMPANY_NAME_KEY, this.companyName, companyName);
    this.companyName = companyName;
  }

  public String getProductName(boolean replaceVariables) {
    return resolveInRoot(productName, replaceVariables);
  }

  public void setProductName(String productName) {
    fireStringChange(PRODUCT_NAME_KEY, this.productName, productName);
    this.productName = productName;
  }

  @Override
  public void writeXml(Element parent) {
    // A new element is built on each call, so writes into different parents never share one
    // element.
    Element versionInfo = new Element(VERSION_INFO_ELEMENT);
    writeBooleanIfChanged(versionInfo, INCLUDE_KEY, generateVersionInfo, DEFAULT_INCLUDE);
    writeStringIfChanged(versionInfo, FILE_VERSION_KEY, fileVersion, DEFAULT_TEXT);
    writeStringIfChanged(versionInfo, PRODUCT_VERSION_KEY, productVersion, DEFAULT_TEXT);
    writeStringIfChanged(versionInfo, INTERNAL_NAME_KEY, internalName, DEFAULT_TEXT);
    writeStringIfChanged(versionInfo, FILE_DESCRIPTION_KEY, fileDescription, DEFAULT_TEXT);
    writeStringIfChanged(versionInfo, LEGAL_COPYRIGHT_KEY, legalCopyright, DEFAULT_TEXT);
    writeStringIfChanged(versionInfo, LEGAL_TRADEMARKS_KEY, legalTrademarks, DEFAULT_TEXT);
    writeStringIfChanged(versionInfo, COMPANY_NAME_KEY, companyName, DEFAULT_TEXT);
    writeStringIfChanged(versionInfo, PRODUCT_NAME_KEY, productName, DEFAULT_TEXT);
    // The element is handed over only after all values are written, so addIfNotEmpty sees its
    // final content.
    addIfNotEmpty(versionInfo, parent);
  }

  @Override
  public void readXml(Element versionInfo) {
    // Each read passes the current field as the fallback, so keys missing from the element keep
    // the values the object already holds rather than going back to the defaults; no change events
    // are fired, because the fields are assigned directly.
    generateVersionInfo = readBoolean(versionInfo, INCLUDE_KEY, generateVersionInfo);
    fileVersion = readString(versionInfo, FILE_VERSION_KEY, fileVersion);
    productVersion = readString(versionInfo, PRODUCT_VERSION_KEY, productVersion);
    internalName = readString(versionInfo, INTERNAL_NAME_KEY, internalName);
    fileDescription = readString(versionInfo, FILE_DESCRIPTION_KEY, fileDescription);
    legalCopyright = readString(versionInfo, LEGAL_COPYRIGHT_KEY, legalCopyright);
    legalTrademarks = readString(versionInfo, LEGAL_TRADEMARKS_KEY, legalTrademarks);
    companyName = readString(versionInfo, COMPANY_NAME_KEY, companyName);
    productName = readString(versionInfo, PRODUCT_NAME_KEY, productName);
  }
}
