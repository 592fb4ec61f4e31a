/*
 * Holds the settings of one installer media file and stores them as XML, leaving the build step
 * and platform details to subclasses. The constructor creates every nested settings object.
 * writeExtra and readExtra then carry the flat values, id lists and nested objects to and from a
 * parent element in matching order. Setters fire a change event before storing, and
 * addPropertyListener passes the same listener to the nested objects. Other methods derive
 * effective values from the owning project: the media file name, the downloadable components, the
 * look and feel and the launchers this media file contains.
 */
package com.install4j.config.installer;

import com.welneria.internal.util.Strings;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.VersionedConfig;
import com.melmedor.b.config.LocalizationSettings;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.config.AbstractConfigItem;
import com.install4j.config.ConfigSection;
import com.install4j.config.IdentifiedItem;
import com.install4j.config.LookAndFeelSettings;
import com.install4j.config.MediaSetList;
import com.install4j.config.ProjectConfig;
import com.install4j.config.files.ExcludeList;
import com.install4j.config.jrebundle.JreBundleConfig2;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.launcher.TextContent;
import com.install4j.config.settings.AutoUpdate;
import com.install4j.config.settings.MergedProject;
import com.install4j.config.variable.VariableTable;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.MediaView;
import com.install4j.gui.views.jre.MediaFileView;
import com.install4j.gui.views.platforms.PlatformType;
import com.install4j.gui.views.platforms.WizardContext2;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractInstallerConfig extends AbstractConfigItem {

  /**
   * Each public key is both the XML element name written by writeExtra and the property name in
   * change events, so renaming one changes the file format as well as what listeners receive.
   */
  public final static String MEDIA_FILE_NAME_KEY = "mediaFileName";
  public static final String INSTALL_DIR_KEY = "installDir";
  public static final String OVERRIDE_PRINCIPAL_LANGUAGE_KEY = "overridePrincipalLanguage";
  public static final String JRE_BIT_TYPE_KEY = "jreBitType";
  public static final String RUN_POST_PROCESSOR_KEY = "runPostProcessor";
  public static final String POST_PROCESSOR_KEY = "postProcessor";
  public static final String FAIL_ON_POST_PROCESSOR_ERROR_KEY = "failOnPostProcessorError";
  public static final String USE_LEGACY_MEDIA_FILE_IDS_KEY = "useLegacyMediaFileIds";
  public static final String LEGACY_MEDIA_FILE_IDS_KEY = "legacyMediaFileIds";

  private static final String ID_ATTRIBUTE = "id";

  private static final String EXCLUDED_LAUNCHERS_KEY = "excludedLaunchers";
  private static final String LAUNCHER_ELEMENT = "launcher";

  private static final String OVERRIDDEN_PRINCIPAL_LANGUAGE_KEY = "overriddenPrincipalLanguage";

  private static final String EXCLUDED_BEANS_KEY = "excludedBeans";
  private static final String BEAN_ELEMENT = "bean";
  private static final String REF_ID_ATTRIBUTE = "refId";

  private static final String DOWNLOAD_URL_KEY = "downloadURL";
  private static final String EXCLUDED_COMPONENTS_KEY = "excludedComponents";
  protected static final String COMPONENT_ELEMENT = "component";

  private static final String INCLUDED_DOWNLOADABLE_COMPONENTS_KEY = "includedDownloadableComponents";
  private static final String INCLUDE_ALL_DOWNLOADABLE_COMPONENTS_KEY = "includeAllDownloadableComponents";

  private static final String OVERRIDE_LAF_KEY = "overrideLaf";

  /**
   * These defaults seed the fields and are also the baseline in writeExtra, where a value equal to
   * its default is not written; changing one changes how files that lack the key read back.
   */
  private static final String DEFAULT_MEDIA_FILE_NAME = "";
  private static final boolean DEFAULT_OVERRIDE_PRINCIPAL_LANGUAGE = false;
  private static final boolean DEFAULT_RUN_POST_PROCESSOR = false;
  private static final String DEFAULT_POST_PROCESSOR = "";
  private static final boolean DEFAULT_FAIL_ON_POST_PROCESSOR_ERROR = false;
  private static final boolean DEFAULT_USE_LEGACY_MEDIA_FILE_IDS = false;
  private static final String DEFAULT_LEGACY_MEDIA_FILE_IDS = "";
  private static final String DEFAULT_DOWNLOAD_URL = "";
  private static final boolean DEFAULT_OVERRIDE_LAF = false;

  private String mediaFileName = DEFAULT_MEDIA_FILE_NAME;
  private String installDir;
  private List<String> excludedLaunchers;
  private ExcludeList mediaFiles;
  private VariableTable installerScripts;
  /**
   * Created at declaration rather than in the constructor; setExcludedBeans may later replace it
   * with the caller's own list.
   */
  private List<String> excludedBeans = new ArrayList<String>();
  private LocalizationSettings principalLanguage;
  private boolean overridePrincipalLanguage = DEFAULT_OVERRIDE_PRINCIPAL_LANGUAGE;
  private JreBundleConfig2 dataFiles;
  private JreBitType jreBitType;
  private boolean runPostProcessor = DEFAULT_RUN_POST_PROCESSOR;
  private String postProcessor = DEFAULT_POST_PROCESSOR;
  private boolean failOnPostProcessorError = DEFAULT_FAIL_ON_POST_PROCESSOR_ERROR;
  private AutoUpdate fileRules;
  private boolean useLegacyMediaFileIds = DEFAULT_USE_LEGACY_MEDIA_FILE_IDS;
  private String legacyMediaFileIds = DEFAULT_LEGACY_MEDIA_FILE_IDS;
  private String downloadURL = DEFAULT_DOWNLOAD_URL;
  private List<String> excludedComponents;
  private boolean includeAllDownloadableComponents;
  private List<String> includedDownloadableComponents;
  private boolean overrideLaf = DEFAULT_OVERRIDE_LAF;
  private LookAndFeelSettings lafSettings;

  /**
   * Field initializers of this class have run when this body starts, but subclass fields have not.
   * The overridable methods called here (createDefaultSettings, getDefaultJreBitType,
   * getDefaultInstallDir, includeAllByDefault) must therefore not rely on subclass state.
   * createDefaultPrincipalLanguage and the subclass factories call getInstallerProject, so root
   * must be a ProjectConfig or that cast fails.
   */
  protected AbstractInstallerConfig(VersionedConfig root, String installerId) {
    super(root, installerId);
    excludedLaunchers = new ArrayList<String>();
    mediaFiles = new ExcludeList(root);
    installerScripts = new VariableTable(root);
    principalLanguage = createDefaultPrincipalLanguage();
    dataFiles = createDefaultSettings();
    jreBitType = getDefaultJreBitType();
    fileRules = new AutoUpdate(root);
    installDir = getDefaultInstallDir();

    excludedComponents = new ArrayList<String>();
    includedDownloadableComponents = new ArrayList<String>();
    includeAllDownloadableComponents = includeAllByDefault();

    lafSettings = new LookAndFeelSettings(root);
  }

  public abstract InstallerBuilder createBuilder(MediaFileBuilder mediaBuilder);

  /**
   * Returned as is, unresolved; writeExtra compares the field against this method, so an override
   * also changes which install dir is left out of the file.
   */
  protected String getDefaultInstallDir() {
    return "${compiler:sys.shortName}";
  }

  /**
   * Also the write baseline for the bit type, so an override shifts which value is omitted on
   * save.
   */
  protected JreBitType getDefaultJreBitType() {
    return JreBitType.ALL;
  }

  public abstract void initDefaultName();

  public abstract String getOsFamily();

  protected abstract boolean includeAllByDefault();

  public abstract JreBundleConfig2 createDefaultSettings();

  @Override
  public void copyFiles(File originalRoot, File copyRoot) {
    principalLanguage.setCustomFile(ProjectConfig.resolvePath(principalLanguage.getCustomFilePath(false), originalRoot, copyRoot));
    fileRules.remapFiles(originalRoot, copyRoot);
    dataFiles.remapFiles(originalRoot, copyRoot);
  }

  @Override
  public void addPropertyListener(PropertyChangeListener l) {
    // The listener goes to this item and to four nested settings objects, so edits inside them
    // reach it too; removePropertyListener must detach from the same set or the listener stays
    // registered on the nested ones.
    addChangeListener(l);
    principalLanguage.addChangeListener(l);
    dataFiles.addChangeListener(l);
    fileRules.addChangeListener(l);
    lafSettings.addChangeListener(l);
  }

  @Override
  public void removePropertyListener(PropertyChangeListener l) {
    removeChangeListener(l);
    principalLanguage.removeChangeListener(l);
    dataFiles.removeChangeListener(l);
    fileRules.removeChangeListener(l);
    lafSettings.removeChangeListener(l);
  }

  public String resolveMediaFileName() {
    // Starts from this installer's own name or the project pattern, then applies each key/value
    // pair of the applications section in array order, feeding each pass's output into the next.
    // Example: with one key K and value V, a pattern setup_K becomes setup_V. values is indexed by
    // the key index, so it must be at least as long as keys.
    String replaceNullPattern = getMediaFileNameOrDefault();
    ConfigSection configSection = getInstallerProject().getApplicationsSection();
    String[] keys = configSection.getReplacementKeys();
    String[] values = configSection.getReplacementValues();
    for (int i = 0; i < keys.length; i++) {
      replaceNullPattern = Strings.replaceAllOf(replaceNullPattern, keys[i], values[i]);
    }
    return replaceNullPattern;
  }

  private String getMediaFileNameOrDefault() {
    // The name is trimmed, so a name of only spaces counts as unset and the project-wide pattern,
    // also trimmed, is used instead; both are read with absolute set to true.
    String trim = getMediaFileName(true).trim();
    if (!trim.isEmpty()) {
      return trim;
    }
    trim = getInstallerProject().getApplicationsSection().getMediaFilePattern(true).trim();
    return trim;
  }

  public String getMediaFileName(boolean absolute) {
    return resolveInRoot(mediaFileName, absolute);
  }

  public void setMediaFileName(String mediaFileName) {
    // The event fires before the field is assigned, so a listener that calls the getter during the
    // event still sees the old value; the other setters here keep the same order.
    fireStringChange(MEDIA_FILE_NAME_KEY, this.mediaFileName, mediaFileName);
    this.mediaFileName = mediaFileName;
  }

  public String getInstallDir(boolean absolute) {
    return resolveInRoot(installDir, absolute);
  }

  public void setInstallDir(String installDir) {
    fireStringChange(INSTALL_DIR_KEY, this.installDir, installDir);
    this.installDir = installDir;
  }

  public boolean isRunPostProcessor() {
    return runPostProcessor;
  }

  public void setRunPostProcessor(boolean runPostProcessor) {
    fireBooleanChange(RUN_POST_PROCESSOR_KEY, this.runPostProcessor, runPostProcessor);
    this.runPostProcessor = runPostProcessor;
  }

  public String getPostProcessor(boolean absolute) {
    return resolveInRoot(postProcessor, absolute);
  }

  public void setPostProcessor(String postProcessor) {
    fireStringChange(POST_PROCESSOR_KEY, this.postProcessor, postProcessor);
    this.postProcessor = postProcessor;
  }

  public boolean isFailOnPostProcessorError() {
    return failOnPostProcessorError;
  }

  public void setFailOnPostProcessorError(boolean failOnPostProcessorError) {
    fireBooleanChange(FAIL_ON_POST_PROCESSOR_ERROR_KEY, this.failOnPostProcessorError, failOnPostProcessorError);
    this.failOnPostProcessorError = failOnPostProcessorError;
  }

  public List<String> getExcludedLaunchers() {
    // The live list is returned; changing it directly fires no event, and readExtra clears and
    // refills this same list object.
    return excludedLaunchers;
  }

  public ExcludeList getMediaFiles() {
    return mediaFiles;
  }

  public VariableTable getInstallerScripts() {
    return installerScripts;
  }

  public List<String> getExcludedBeans() {
    return excludedBeans;
  }

  public void setExcludedBeans(List<String> excludedBeans) {
    fireChange(EXCLUDED_BEANS_KEY, this.excludedBeans, excludedBeans);
    this.excludedBeans = excludedBeans;
  }

  public boolean isOverridePrincipalLanguage() {
    return overridePrincipalLanguage;
  }

  public void setOverridePrincipalLanguage(boolean overridePrincipalLanguage) {
    fireBooleanChange(OVERRIDE_PRINCIPAL_LANGUAGE_KEY, this.overridePrincipalLanguage, overridePrincipalLanguage);
    this.overridePrincipalLanguage = overridePrincipalLanguage;
  }

  public LocalizationSettings getPrincipalLanguage() {
    return principalLanguage;
  }

  public JreBitType getJreBitType() {
    return jreBitType;
  }

  public void setJreBitType(JreBitType jreBitType) {
    fireChange(JRE_BIT_TYPE_KEY, this.jreBitType, jreBitType);
    this.jreBitType = jreBitType;
  }

  public boolean isUseLegacyMediaFileIds() {
    return useLegacyMediaFileIds;
  }

  public void setUseLegacyMediaFileIds(boolean useLegacyMediaFileIds) {
    fireBooleanChange(USE_LEGACY_MEDIA_FILE_IDS_KEY, this.useLegacyMediaFileIds, useLegacyMediaFileIds);
    this.useLegacyMediaFileIds = useLegacyMediaFileIds;
  }

  public String getLegacyMediaFileIds() {
    return legacyMediaFileIds;
  }

  public void setLegacyMediaFileIds(String legacyMediaFileIds) {
    fireStringChange(LEGACY_MEDIA_FILE_IDS_KEY, this.legacyMediaFileIds, legacyMediaFileIds);
    this.legacyMediaFileIds = legacyMediaFileIds;
  }

  public String getDownloadURL(boolean absolute) {
    return resolveInRoot(downloadURL, absolute);
  }

  public void setDownloadURL(String downloadURL) {
    fireStringChange(DOWNLOAD_URL_KEY, this.downloadURL, downloadURL);
    this.downloadURL = downloadURL;
  }

  public List<String> getExcludedComponents() {
    return excludedComponents;
  }

  public void setExcludedComponents(List<String> excludedComponents) {
    // Fires only when the new list differs by equals, yet the reference is replaced either way, so
    // later edits to the caller's list show up here without events.
    if (!this.excludedComponents.equals(excludedComponents)) {
      fireChange(EXCLUDED_COMPONENTS_KEY, this.excludedComponents, excludedComponents);
    }
    this.excludedComponents = excludedComponents;
  }

  public boolean isIncludeAllDownloadableComponents() {
    return includeAllDownloadableComponents;
  }

  public void setIncludeAllDownloadableComponents(boolean includeAllDownloadableComponents) {
    fireBooleanChange(INCLUDE_ALL_DOWNLOADABLE_COMPONENTS_KEY, this.includeAllDownloadableComponents, includeAllDownloadableComponents);
    this.includeAllDownloadableComponents = includeAllDownloadableComponents;
  }

  public List<String> getIncludedDownloadableComponents() {
    return includedDownloadableComponents;
  }

  public void setIncludedDownloadableComponents(List<String> includedDownloadableComponents) {
    // Same rule as setExcludedComponents: an equal list fires nothing but still replaces the
    // stored reference.
    if (!this.includedDownloadableComponents.equals(includedDownloadableComponents)) {
      fireChange(INCLUDED_DOWNLOADABLE_COMPONENTS_KEY, this.includedDownloadableComponents, includedDownloadableComponents);
    }
    this.includedDownloadableComponents = includedDownloadableComponents;
  }

  public List<String> getEffectiveDownloadableComponents() {
    // With the include-all flag set, every component id of the project is returned and the saved
    // selection is ignored but kept; otherwise the live selection list itself is returned.
    if (includeAllDownloadableComponents) {
      return getInstallerProject().getComponentsSection().getEntryIds();
    } else {
      return includedDownloadableComponents;
    }
  }

  public JreBundleConfig2 getDataFilesConfig() {
    return dataFiles;
  }

  public AutoUpdate getFileRules() {
    return fileRules;
  }

  public boolean isOverrideLaf() {
    return overrideLaf;
  }

  public void setOverrideLaf(boolean overrideLaf) {
    fireBooleanChange(OVERRIDE_LAF_KEY, this.overrideLaf, overrideLaf);
    this.overrideLaf = overrideLaf;
  }

  public LookAndFeelSettings getLafSettings() {
    return lafSettings;
  }

  public LookAndFeelSettings getEffectiveLafSettings() {
    // Without the override flag the installer's own settings are ignored in favour of the styles
    // section's bean, though lafSettings is still written and read.
    if (isOverrideLaf()) {
      return getLafSettings();
    } else {
      return getInstallerProject().getStylesSection().getAutoUpdateOptionsBean();
    }
  }

  public AbstractInstallerConfig copyConfig(boolean generateNewId) {
    // Copies by serialising into a throwaway element and rebuilding from its first child, so the
    // copy holds exactly what writeXml emits. Id lists are filtered in writeExtra, so references
    // to items no longer in the project are lost. Without generateNewId the copy keeps this item's
    // id.
    Element tmp = new Element("temp");
    writeXml(tmp);
    AbstractInstallerConfig config = MediaSetList.createFromElement((Element) tmp.getChildren().get(0), getInstallerProject());
    if (generateNewId) {
      config.generateId();
    }
    return config;
  }

  @Override
  protected void writeExtra(Element parent) {
    // Runs after the superclass part; each flat value is written only when it differs from its
    // default, in the same order readExtra reads them.
    super.writeExtra(parent);
    writeStringIfChanged(parent, MEDIA_FILE_NAME_KEY, mediaFileName, DEFAULT_MEDIA_FILE_NAME);
    writeStringIfChanged(parent, INSTALL_DIR_KEY, installDir, getDefaultInstallDir());
    writeBooleanIfChanged(parent, OVERRIDE_PRINCIPAL_LANGUAGE_KEY, overridePrincipalLanguage, DEFAULT_OVERRIDE_PRINCIPAL_LANGUAGE);
    writeEnumIfChanged(parent, JRE_BIT_TYPE_KEY, jreBitType, getDefaultJreBitType());
    writeBooleanIfChanged(parent, RUN_POST_PROCESSOR_KEY, runPostProcessor, DEFAULT_RUN_POST_PROCESSOR);
    writeStringIfChanged(parent, POST_PROCESSOR_KEY, postProcessor, DEFAULT_POST_PROCESSOR);
    writeBooleanIfChanged(parent, FAIL_ON_POST_PROCESSOR_ERROR_KEY, failOnPostProcessorError, DEFAULT_FAIL_ON_POST_PROCESSOR_ERROR);
    writeBooleanIfChanged(parent, USE_LEGACY_MEDIA_FILE_IDS_KEY, useLegacyMediaFileIds, DEFAULT_USE_LEGACY_MEDIA_FILE_IDS);
    writeStringIfChanged(parent, LEGACY_MEDIA_FILE_IDS_KEY, legacyMediaFileIds, DEFAULT_LEGACY_MEDIA_FILE_IDS);

    writeStringIfChanged(parent, DOWNLOAD_URL_KEY, downloadURL, DEFAULT_DOWNLOAD_URL);
    // Both component lists are filtered against the project's default filtered components, so ids
    // that no longer qualify are dropped on save.
    List<? extends IdentifiedItem> allProjectDownloadableComponents = getInstallerProject().getComponentsSection().getDefaultFilteredEntries();
    writeIdList(excludedComponents, parent, EXCLUDED_COMPONENTS_KEY, COMPONENT_ELEMENT, allProjectDownloadableComponents);
    writeBooleanIfChanged(parent, INCLUDE_ALL_DOWNLOADABLE_COMPONENTS_KEY, includeAllDownloadableComponents, includeAllByDefault());
    writeIdList(includedDownloadableComponents, parent, INCLUDED_DOWNLOADABLE_COMPONENTS_KEY, COMPONENT_ELEMENT, allProjectDownloadableComponents);

    // LauncherAware types skip the excluded launcher list here and in readExtra; their launcher
    // choice goes through getLauncherId in isCompatibleWithBean.
    if (!(this instanceof LauncherAware)) {
      writeIdList(excludedLaunchers, parent, EXCLUDED_LAUNCHERS_KEY, LAUNCHER_ELEMENT, getInstallerProject().getActionsSection().getItems());
    }

    writeExcludedBeans(parent);

    writePrincipalLanguage(parent);

    mediaFiles.writeXml(parent);
    installerScripts.writeXml(parent);
    dataFiles.writeXml(parent);
    fileRules.writeXml(parent);
    writeBooleanIfChanged(parent, OVERRIDE_LAF_KEY, overrideLaf, DEFAULT_OVERRIDE_LAF);
    lafSettings.writeXml(parent);
  }

  public ProjectConfig getInstallerProject() {
    return (ProjectConfig) super.getRoot();
  }

  protected void writeIdList(List<String> exludedIds, Element parent, String listElementName, String entryElementName, List<? extends IdentifiedItem> allItems) {
    // Writes one entry per id that still names an item in allItems, in list order. Example: ids
    // [a, x] against items with ids a and b give a single entry with id a. The list element is
    // attached only through addIfNotEmpty.
    Element excludedLaunchersElement = new Element(listElementName);
    for (String excludedLauncher : exludedIds) {
      if (containsId(allItems, excludedLauncher)) {
        Element entryElement = new Element(entryElementName);
        writeString(entryElement, ID_ATTRIBUTE, excludedLauncher);
        excludedLaunchersElement.addContent(entryElement);
      }
    }
    addIfNotEmpty(excludedLaunchersElement, parent);
  }

  private boolean containsId(List<? extends IdentifiedItem> allItems, String excludedLauncher) {
    // Linear scan comparing ids with equals, so writeIdList costs list size times item count.
    for (IdentifiedItem identifiedItem : allItems) {
      if (identifiedItem.getId().equals(excludedLauncher)) {
        return true;
      }
    }
    return false;
  }

  private void writeExcludedBeans(Element parent) {
    // Unlike writeIdList, bean references are written without checking that they still exist, and
    // use the refId attribute instead of id.
    Element excludedBeansElement = new Element(EXCLUDED_BEANS_KEY);
    for (String excludedBean : excludedBeans) {
      Element beanElement = new Element(BEAN_ELEMENT);
      writeString(beanElement, REF_ID_ATTRIBUTE, excludedBean);
      excludedBeansElement.addContent(beanElement);
    }
    addIfNotEmpty(excludedBeansElement, parent);
  }

  private void writePrincipalLanguage(Element parent) {
    // A fresh default is built and compared by equals; the element is written only when the
    // settings differ from it, so an unchanged language leaves nothing in the file.
    if (!principalLanguage.equals(createDefaultPrincipalLanguage())) {
      Element overriddenPrincipalLanguageElement = new Element(OVERRIDDEN_PRINCIPAL_LANGUAGE_KEY);
      principalLanguage.writeXml(overriddenPrincipalLanguageElement);
      addIfNotEmpty(overriddenPrincipalLanguageElement, parent);
    }
  }

  private LocalizationSettings createDefaultPrincipalLanguage() {
    return new LocalizationSettings(getInstallerProject());
  }

  @Override
  protected void readExtra(Element parent) {
    // Each flat read passes the current field as fallback, so an absent key keeps whatever the
    // object held before, normally the constructor default; reading into an object already in use
    // can keep its old values for absent keys.
    super.readExtra(parent);
    mediaFileName = readString(parent, MEDIA_FILE_NAME_KEY, mediaFileName);
    installDir = readString(parent, INSTALL_DIR_KEY, installDir);
    overridePrincipalLanguage = readBoolean(parent, OVERRIDE_PRINCIPAL_LANGUAGE_KEY, overridePrincipalLanguage);
    jreBitType = (JreBitType) readEnum(parent, JRE_BIT_TYPE_KEY, jreBitType);
    runPostProcessor = readBoolean(parent, RUN_POST_PROCESSOR_KEY, runPostProcessor);
    postProcessor = readString(parent, POST_PROCESSOR_KEY, postProcessor);
    failOnPostProcessorError = readBoolean(parent, FAIL_ON_POST_PROCESSOR_ERROR_KEY, failOnPostProcessorError);
    useLegacyMediaFileIds = readBoolean(parent, USE_LEGACY_MEDIA_FILE_IDS_KEY, useLegacyMediaFileIds);
    legacyMediaFileIds = readString(parent, LEGACY_MEDIA_FILE_IDS_KEY, legacyMediaFileIds);

    downloadURL = readString(parent, DOWNLOAD_URL_KEY, downloadURL);
    readIdList(parent, EXCLUDED_COMPONENTS_KEY, excludedComponents, COMPONENT_ELEMENT);
    includeAllDownloadableComponents = readBoolean(parent, INCLUDE_ALL_DOWNLOADABLE_COMPONENTS_KEY, includeAllDownloadableComponents);
    readIdList(parent, INCLUDED_DOWNLOADABLE_COMPONENTS_KEY, includedDownloadableComponents, COMPONENT_ELEMENT);

    if (!(this instanceof LauncherAware)) {
      readIdList(parent, EXCLUDED_LAUNCHERS_KEY, excludedLaunchers, LAUNCHER_ELEMENT);
    }
    readExcludedBeans(parent);

    readPrincipalLanguage(parent);

    mediaFiles.readXml(parent);
    installerScripts.readXml(parent);
    dataFiles.readXml(parent);
    fileRules.readXml(parent);
    overrideLaf = readBoolean(parent, OVERRIDE_LAF_KEY, overrideLaf);
    lafSettings.readXml(parent);
  }

  protected void readIdList(Element parent, String parentElementName, List<String> list, String childrenName) {
    // The list is cleared in place first, so an absent list element leaves it empty rather than
    // unchanged; entries without an id attribute are skipped and duplicates are kept.
    list.clear();
    Element parentElement = parent.getChild(parentElementName);
    if (parentElement == null) {
      return;
    }
    List<Element> children = parentElement.getChildren(childrenName);
    for (Element element : children) {
      String id = element.getAttributeValue(ID_ATTRIBUTE);
      if (id != null) {
        list.add(id);
      }
    }
  }

  private void readExcludedBeans(Element parent) {
    // Same pattern as readIdList, but reads refId attributes from the bean children of the
    // excluded beans element.
    excludedBeans.clear();
    Element excludedBeansElement = parent.getChild(EXCLUDED_BEANS_KEY);
    if (excludedBeansElement == null) {
      return;
    }
    List<Element> beanElements = excludedBeansElement.getChildren(BEAN_ELEMENT);
    for (Element beanElement : beanElements) {
      String refId = beanElement.getAttributeValue(REF_ID_ATTRIBUTE);
      if (refId != null) {
        excludedBeans.add(refId);
      }
    }
  }

  private void readPrincipalLanguage(Element parent) {
    // With no element the current settings stay as they are, which matches writePrincipalLanguage
    // omitting defaults.
    Element overriddenPrincipalLanguageElement = parent.getChild(OVERRIDDEN_PRINCIPAL_LANGUAGE_KEY);
    if (overriddenPrincipalLanguageElement != null) {
      principalLanguage.readXml(overriddenPrincipalLanguageElement);
    }
  }

  @Override
  public void writeSummary(PrintWriter printWriter, ProjectFrame projectFrame) {
    printWriter.print("<ol>\n");

    // The platform type is first pointed at this media set and given a wizard context loaded from
    // this config; only then does it write its description, so this call order matters. The output
    // is an HTML ordered list whose first item shows the type and id.
    PlatformType platformType = MediaFileView.mediaTypeFor(this);
    platformType.setSelectedMedia(this);

    WizardContext2 wizardContext2 =
        new WizardContext2(projectFrame.getViewManager().getView(MediaView.class), false);
    wizardContext2.loadConfig(this);
    platformType.setConfiguration(wizardContext2);

    printWriter.print(ReportExporter.listItem("Installer type:"));

    ReportExporter.writeKeyValueRows(printWriter, new String[][]{
        {"Media file type", platformType.getName()},
        {"ID", getDisplayedId()},
    });
    printWriter.print("</li>");

    platformType.writeHtmlDescription(printWriter);
    printWriter.print("</ol>\n");
  }

  public boolean isEnabled() {
    return true;
  }

  protected void writeNested(TextContent textContent, String elementName, Element parent) {
    // The text content gets its own element, attached only through addIfNotEmpty; readNested
    // leaves the content unchanged when that element is absent.
    Element textElement = new Element(elementName);
    textContent.writeXml(textElement);
    addIfNotEmpty(textElement, parent);
  }

  protected void readNested(TextContent textContent, String elementName, Element parent) {
    Element textElement = parent.getChild(elementName);
    if (textElement != null) {
      textContent.readXml(textElement);
    }
  }

  @NotNull
  public List<LauncherConfig> getLauncherConfigs() throws IOException {
    // Collects main project launchers that are not excluded and fit this media type, then
    // launchers from merged projects. The exclusion list applies only to main project launchers.
    ProjectConfig project = getInstallerProject();
    List<LauncherConfig> launchers = new ArrayList<LauncherConfig>();
    for (LauncherConfig launcher : project.getActionsSection().getItems()) {
      if (isIncludedComponent(launcher)) {
        launchers.add(launcher);
      }
    }
    for (MergedProject mergedProject : project.getApplicationsSection().getMergedProjects().getProjects()) {
      // Disabled merged projects and those not set to merge launchers are skipped; each referenced
      // project is loaded in turn, and a load failure ends the whole collection with IOException.
      if (!mergedProject.isEnabled() || !mergedProject.isMergeLaunchers()) {
        continue;
      }
      ProjectConfig mergedBean = project.loadReferencedProject(mergedProject);
      for (LauncherConfig launcher : mergedBean.getActionsSection().getItems()) {
        // launchers whose file set cannot be resolved in the main project are skipped
        Object mergedFile = mergedBean.getComponentsSection().mapFileSetId(launcher.getFileset(), project);
        if (mergedFile == null) {
          continue;
        }
        if (isCompatibleWithBean(launcher, mergedProject)) {
          launchers.add(launcher);
        }
      }
    }
    return launchers;
  }

  private boolean isIncludedComponent(LauncherConfig launcher) {
    return !getExcludedLaunchers().contains(launcher.getId()) &&
        isCompatibleWithBean(launcher, null);
  }

  private boolean isCompatibleWithBean(LauncherConfig launcher, MergedProject mergeBean) {
    // For types that are not LauncherAware every launcher fits. Otherwise console and service
    // launchers always fit, and any other launcher fits only if its id equals getLauncherId. A
    // launcher from a merged project is compared with the merged project id and a colon in front.
    // Example: merged project m1 and launcher l2 give m1:l2; a main project launcher l2 gives l2.
    if (this instanceof LauncherAware) {
      ExecutableMode mode = launcher.getSettings().getLauncherSettings().getExecutableMode();
      if (mode == ExecutableMode.CONSOLE || mode == ExecutableMode.SERVICE) {
        return true;
      }
      return ((mergeBean != null ? (mergeBean.getId() + ":") : "") + launcher.getId())
          .equals(((LauncherAware) this).getLauncherId());
    }
    return true;
  }

  @Override
  public VersionedConfig getRoot() {
    // Narrows the root to the project config; getInstallerProject reads super.getRoot, so it does
    // not recurse into this override.
    return getInstallerProject();
  }
}
