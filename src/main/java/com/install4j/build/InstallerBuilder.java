/*
 * Builds one media file in the steps every platform shares. It checks the language, the media file
 * name and the application id. It compiles the configured launchers and the custom installer
 * applications into executables, packs the file tree into data archives per component set, shrinks
 * the runtime JAR and resolves an optional bundled JRE. Subclasses supply the platform steps, such
 * as compileLauncher, buildInstaller and createRootEntry, and hook into the compile order through
 * onLaunchersCompiled, onLauncherCompile and afterLaunchersCompiled. Shared state lives in the
 * root TreeNode2 tree, the FileCollector registry, the ComponentIndex from initBundleBuilder and
 * the launcher lists. setLogger must precede prepare, initBundleBuilder must precede packContent,
 * and initRuntimeBundle must run once before getRuntimeBundle.
 */
package com.install4j.build;

import com.welneria.internal.classpath.ClassPathEntry;
import com.welneria.internal.classpath.SourceContainer;
import com.welneria.internal.io.FileDigester;
import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.ChainedRange;
import com.welneria.internal.util.DesktopEnvironment;
import com.welneria.internal.util.Strings;
import com.melmedor.Logger2;
import com.melmedor.Markup;
import com.melmedor.config.ClassPathMode;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.DpiAwareness;
import com.melmedor.config.MelmedorProject;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.ExecutionLevel;
import com.melmedor.config.JavaSettings;
import com.melmedor.config.LanguageRegistry;
import com.melmedor.config.SplashScreen2;
import com.melmedor.config.VersionedConfig;
import com.melmedor.b.config.FileLocation;
import com.melmedor.b.config.LocalizationSettings;
import com.melmedor.b.config.SearchSequence;
import com.melmedor.b.config.VersionOption;
import com.melmedor.b.config.VmOptionsSettings;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.FileResolver;
import com.install4j.Install4JApplication;
import com.install4j.VersionedFile;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.FileEntry;
import com.install4j.archive.TarExtractor;
import com.install4j.responseconfig.ParameterXmlBuilder;
import com.install4j.zip.ZipWriter;
import com.install4j.build2.ComponentIndex;
import com.install4j.build2.CustomCodePackager;
import com.install4j.build2.ExternalResourceCollector;
import com.install4j.build2.FileCollector;
import com.install4j.build2.FileCopier;
import com.install4j.build2.FileListUtils;
import com.install4j.build2.LauncherFilter;
import com.install4j.build2.LauncherSupport;
import com.install4j.build2.LzmaCompressor;
import com.install4j.build2.TreeNode2;
import com.install4j.modules.JarDependencyCollector;
import com.install4j.config.ConfigSection;
import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.CustomCode;
import com.install4j.config.component.ComponentNode;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.jrebundle.JreBundleConfig2;
import com.install4j.config.jrebundle.JreBundleSource;
import com.install4j.config.jrebundle.JreEntry;
import com.install4j.config.jrebundle.JreRepository;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.launcher.VmOptionsFileMode;
import com.install4j.config.settings.MergedProject;
import com.install4j.jdk.JdkHomes;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.ApplicationWithPath;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.beans.applications.VistaExecutionLevel;
import com.install4j.runtime.installer.config.Bitness;
import com.install4j.runtime.installer.helper.versionspecific.VersionSpecificHelper;
import com.install4j.runtime.installer.platform.win32.Common;
import com.install4j.runtime.util.Base64;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Platform builders extend this class and fill in the abstract steps. Its lists only grow and the
 * runtime bundle can be initialized only once, so one instance serves one build run.
 */
public abstract class InstallerBuilder {
  /**
   * Key of the context property read in newLauncherConfig for the launcher's DPI awareness; when
   * the property is absent the value falls back to DpiAwareness.JAVA9_PLUS.
   */
  public static final String DPI_AWARE_KEY = "dpiAware";
  public static final String CUSTOM_APP_SINGLE_INSTANCE_KEY = "customApplicationSingleInstance";
  public static final String INSTALLER_SINGLE_INSTANCE_KEY = "installerSingleInstance";
  /**
   * Key of a context property holding comma-separated path prefixes; createJreFilter drops JRE
   * archive paths that start with any of them.
   */
  public static final String JRE_REMOVE_PATHS_KEY = "jreRemovePaths";
  /**
   * Key of a boolean context property; when it is true, createJreFilter also drops three fixed
   * web-engine library paths from the JRE.
   */
  public static final String JRE_REMOVE_JAVAFX_KEY = "jreRemoveJavaFX";
  
  /**
   * Name of the folder that getRequiredJreFolders returns by default, so launchers search it for a
   * bundled runtime.
   */
  public static final String JRE_KEY = "jre";
  /**
   * The JRE folder name followed by a forward slash, for use as a prefix on archive or tree paths.
   */
  protected static final String JRE_DIR_PREFIX = JRE_KEY + "/";
  private AbstractInstallerConfig project;
  private MediaFileBuilder context;
  private Logger2 logger;
  /**
   * Set by initBundleBuilder. It tells packContent how large a component set is and tells
   * addTreeEntries which component ids own each tree path; it stays null until then.
   */
  protected ComponentIndex contentTracker;
  /**
   * Receives one ContentEntry for each data file that packContent writes beside the media file;
   * data files placed into the tree get none.
   */
  protected List<ContentEntry> entries = new ArrayList<ContentEntry>();
  /**
   * May stay null. addJvmArguments treats null the same as a launcher that cannot be launched
   * directly, so such launchers get the extra -D properties.
   */
  protected LauncherFilter jreFilter;

  /**
   * Stays null until prepare calls loadMediaFileName, and chooseDataFileName builds on it.
   */
  private String mediaFileName = null;
  /**
   * Receives every launcher handed to compileLauncher, including those made from installer
   * applications, even when compileLauncher then throws.
   */
  private List<LauncherConfig> compiledLaunchers = new ArrayList<LauncherConfig>();
  /**
   * Receives the external launchers, which compileLaunchers never compiles.
   */
  private List<LauncherConfig> skippedLaunchers = new ArrayList<LauncherConfig>();
  /**
   * Receives every collected installer application, including those for which no executable was
   * built; shrinkRuntimeJar checks whether this list is empty.
   */
  private List<ApplicationConfig> builtApplications = new ArrayList<ApplicationConfig>();
  private LocalizationSettings language;
  /**
   * Chosen by chooseDataFileName and stored in each ContentEntry made by packContent.
   */
  private String dataFileName;
  /**
   * Passed, together with sha256Digest, into each digest helper made by createDigestHelper.
   */
  protected MessageDigest md5Digest;
  protected MessageDigest sha256Digest;

  /**
   * Main class of every launcher made for an installer application. shrinkRuntimeJar also keeps
   * this class whenever applications exist.
   */
  private static final String INSTALLER_APPLICATION_CLASS="com.install4j.runtime.installer.Application";
  private File mediaFile;
  private final FileCollector registry;
  private final TreeNode2 rootEntry = TreeNode2.createRoot(this);
  /**
   * Empty until setFileMap is called with the real mapping.
   */
  private Map<TreeNode2,File> fileMap = Collections.emptyMap();
  private VersionedFile runtimeBundle;
  /**
   * Guards initRuntimeBundle and getRuntimeBundle: the first may run only while the flag is false,
   * the second only after it is true.
   */
  private boolean initialized;

  /**
   * The registry gets this builder at construction, so the FileCollector can reach the builder's
   * tree and settings. Both digest instances are created here once and then reused for every
   * digest helper.
   */
  protected InstallerBuilder(AbstractInstallerConfig project, MediaFileBuilder context) {
    this.project = project;
    this.context = context;
    registry = new FileCollector(this);
    try {
      sha256Digest = MessageDigest.getInstance("SHA-256");
      md5Digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e1) {
      System.out.println(e1.getMessage());
    }
  }

  /**
   * initLanguage logs through getLogger, so setLogger must already have been called. The media
   * file name is loaded here, before anything that reads getMediaFileName. A blank trimmed
   * application id fails the whole build.
   */
  public void prepare() throws BuildException, IOException {
    initLanguage();
    loadMediaFileName();
    String applicationIdTrimmed = getContext().getProjectConfig().getApplicationsSection().getApplicationId(true);
    if ("".equals(applicationIdTrimmed)) {
      throw new BuildException("Installer -> Update Options -> Application ID cannot by empty.");
    }
  }

  /**
   * Example: a media file named "setup" gives "setup.dat"; if identifiers already holds
   * "setup.dat", the name becomes getDataBaseName() plus ".dat". Only when the last argument is
   * true is the chosen name added to identifiers, which marks it as taken for later calls.
   */
  protected final void chooseDataFileName(Set<String> identifiers, boolean u) {
    dataFileName = getMediaFileName() + ".dat";
    if (identifiers.contains(dataFileName)) {
      dataFileName = getDataBaseName() + ".dat";
    }
    if (u) {
      identifiers.add(dataFileName);
    }
  }

  public void setMediaFile(File mediaFile) {
    this.mediaFile = mediaFile;
  }

  public File getMediaFile() {
    return mediaFile;
  }

  public FileCollector getRegistry() {
    return registry;
  }

  /**
   * compileLauncherConfig calls this after it has put the JRE search folders and the -D VM options
   * into the launcher, and it removes the JRE entry again afterwards, even when this call throws.
   */
  protected abstract void compileLauncher(LauncherConfig launcherConfig, ChainedRange progressHandler, List<String> overwritePatterns, Map<String,String> sourceHashMap) throws BuildException, InterruptedException, IOException;

  /**
   * Sorts the ids in ascending numeric order and joins them with dots. For example, {10, 2, 7}
   * gives "2.7.10", and an empty set gives an empty string. The result names the data files and
   * fills the "components." property, so the same set always yields the same name.
   */
  private static String joinComponentIds(Set<Integer> components) {
    List<Integer> list = new ArrayList<Integer>(components);
    Collections.sort(list);
    StringBuilder sb = new StringBuilder();
    for (int id : list) {
      if (sb.length() > 0) {
        sb.append(".");
      }
      sb.append(id);
    }
    return sb.toString();
  }

  public abstract MediaFileCallable buildInstaller(File mediaFile, Set<String> identifiers, ChainedRange progress) throws BuildException, InterruptedException, IOException;

  public abstract String getPlatformName();

  /**
   * Installer mode makes isSkipExternalEntries return true. During shrinking it leaves out the
   * "installer" and "uninstaller" applications and does not force the Installer and Uninstaller
   * classes to be kept.
   */
  protected abstract boolean isInstallerMode();

  /**
   * Archives built in installer mode take in no external installation roots, so their entries
   * are left out wherever the tree is walked.
   */
  public boolean isSkipExternalEntries() {
    return isInstallerMode();
  }

  /**
   * Writes one data archive for the files that belong exactly to componentIds and returns the
   * progress value advanced by this set's share. Example: the set holds 300 of 1200 bytes in
   * total, so factor is 0.25; a call at progress 0.5 returns 0.75. The count argument numbers the
   * property keys written here, so each call needs its own count or its values replace earlier
   * ones.
   */
  protected float packContent(ChainedRange handler, TreeNode2 entry, Set<String> identifiers,  Properties extraInitProperties, String baseName, int count, long size, float progress, Set<Integer> componentIds) throws IOException, InterruptedException, BuildException {
    float factor = (float)contentTracker.getSize(componentIds)/size;
    String componentsStr = joinComponentIds(componentIds);
    boolean createDigest = false;
    File dataFile;
    // A null entry means the data file sits next to the media file under baseName, and a checksum
    // may be made. Otherwise the file gets a name from the component ids only, is put into the
    // tree, and gets no ContentEntry.
    if (entry == null) {
      createDigest = getInstallerConfig().getApplicationsSection().isCreateChecksums();
      dataFile = new File(getMediaFile(), baseName + "." + componentsStr + ".dat");
    } else {
      dataFile = new File(getMediaFile(), componentsStr + ".dat");
      entry.addFile(dataFile.getName(), dataFile);
    }
    // Records the file name in identifiers, which later name choices such as chooseDataFileName
    // check against.
    identifiers.add(dataFile.getName());
    int compressionLen = 8;
    boolean compressedStaging = isCompressedStaging();
    ChainedRange rnChainedRange;
    // With LZMA staging, the zip writer gets 0 instead of 8 and the first 30 percent of this set's
    // progress share. The rest goes to the LZMA pass below. With factor 0.25 at progress 0.5, zip
    // writing covers 0.5 to 0.575 and compression covers 0.575 to 0.75.
    if (compressedStaging) {
      compressionLen = 0;
      rnChainedRange = new ChainedRange(progress, progress + 0.3f * factor, handler);
    } else {
      rnChainedRange = new ChainedRange(progress, progress + factor, handler);
    }

    ArchiveBuilder.EntryProcessor filter = getClassFilter();

    ZipWriter writer = new ZipWriter(dataFile, compressionLen, getCompressionLevel(), getContext(), getLogger(), rnChainedRange, createDigest);
    writer.setFixedTimestamp(getContext().getBuildTime());
    addJarEntries(writer, componentIds, filter);
    writer.finish();

    // Each property key ends in the count, so count 3 gives "content.count.3", "file.name.3" and
    // so on. Entry count and uncompressed size come from the zip writer; the on-disk size is set
    // later, after compression.
    extraInitProperties.setProperty("content.count." + count, String.valueOf(writer.getEntryCount()));
    extraInitProperties.setProperty("content.size." + count, String.valueOf(writer.getTotalFileSize()));
    extraInitProperties.setProperty("components." + count, componentsStr);
    extraInitProperties.setProperty("file.name." + count, dataFile.getName());
    extraInitProperties.setProperty("entries.size." + count, writer.getEntryNames());
    if (compressedStaging) {
      // Moves the finished archive aside under the suffix ".uncomp", after deleting any leftover
      // of that name, then compresses it back under the original name and deletes the temporary
      // file. The name stored in "file.name." therefore stays correct. If the rename fails, an
      // IOException stops the build.
      File compressedDataFile = new File(dataFile.getAbsolutePath()+".uncomp");
      compressedDataFile.delete();
      if (!dataFile.renameTo(compressedDataFile)) {
        throw new IOException("could not rename to" + compressedDataFile.getAbsolutePath());
      }
      LzmaCompressor.compressFile(compressedDataFile, dataFile, new ChainedRange(progress + 0.3f * factor, progress + factor, handler), getLogger(), getContext(), getCompressionLevel());
      compressedDataFile.delete();
    }
    // Read only after the optional LZMA pass, so it holds the final length of the file as written
    // to disk.
    extraInitProperties.setProperty("file.size." + count, String.valueOf(dataFile.length()));
    if (entry == null) {
      // Only data files beside the media file are listed here, and they carry digests only when
      // the project asked for checksums.
      entries.add(new ContentEntry(componentsStr, dataFile, createDigest ? writer.getDigests() : null, getDataFileName()));
    }
    progress += factor;
    return progress;
  }

  /**
   * Returning null makes addTreeEntries add files as they are, without calling
   * FileCopier.processEntry.
   */
  protected ArchiveBuilder.EntryProcessor getClassFilter() throws BuildException {
    return null;
  }

  public abstract TreeNode2 createRootEntry();

  protected abstract ParameterXmlBuilder createRuntimeBuilder() throws BuildException;

  protected abstract String getDataBaseName();

  public List<ContentEntry> getEntries() {
    return entries;
  }

  /**
   * Returns null until prepare has run.
   */
  public final String getMediaFileName() {
    return mediaFileName;
  }

  public AbstractInstallerConfig getProject() {
    return project;
  }

  public final MediaFileBuilder getContext() {
    return context;
  }

  public LocalizationSettings getLanguage() {
    return language;
  }

  public List<LauncherConfig> getCompiledLaunchers() {
    return compiledLaunchers;
  }

  public List<LauncherConfig> getSkippedLaunchers() {
    return skippedLaunchers;
  }

  /**
   * The executable that was compiled for the launcher, found at its executable path in the root
   * entry, or null when no file stands there.
   */
  @Nullable
  public File getLauncherFile(LauncherConfig launcherConfig) throws IOException, BuildException {
    TreeNode2 node = getRootEntry().getChild(LauncherSupport.buildExecutablePath(launcherConfig, this));
    return node != null && node.isFile() ? node.getFile() : null;
  }

  public List<ApplicationConfig> getBuiltApplications() {
    return builtApplications;
  }

  /**
   * Resolves the path against the component's location, then takes the canonical form, so ".."
   * parts and links are resolved. Filesystem errors propagate as IOException.
   */
  protected final File resolveFileInComponent(String file, ConfigComponent component) throws IOException {
    File resolvedFile = FileResolver.resolveFile(file, component);
    return resolvedFile.getCanonicalFile();
  }

  protected final int getCompressionLevel() {
    return getInstallerConfig().getApplicationsSection().getCompression();
  }

  /**
   * LZMA staging needs both the project's LZMA setting and build options that do not disable
   * compression.
   */
  protected final boolean isCompressedStaging() {
    return getInstallerConfig().getApplicationsSection().isLzmaCompression() && !this.getContext().getOptions().isCompressionDisabled();
  }

  /**
   * Each configured launcher and each installer application gets an equal slice of the progress
   * range: pInc is 1/(launchers + applications), and Math.max keeps the divisor at 1 or more when
   * both lists are empty. With 3 launchers and 1 application, every slice is 0.25.
   */
  protected final void compileLaunchers(ChainedRange handler,  List<String> overwritePatterns, Map<String,String> sourceHashMap) throws BuildException, InterruptedException, IOException {
    Logger2 log = getLogger();
    log.info("Compiling launchers:");
    log.pushNestedScope("  ");
    try {
      List<LauncherConfig> launcherConfigs = project.getLauncherConfigs();
      List<ApplicationConfig> allApplications = collectInstallerApplications();
      // The hook runs before any launcher is compiled and receives the full configured list,
      // external launchers included.
      onLaunchersCompiled(launcherConfigs);
      float p = 0f;
      float pInc = 1f / Math.max(1, launcherConfigs.size() + allApplications.size());
      for (LauncherConfig primitiveLauncher : launcherConfigs) {
        context.checkCanceled();
        if (primitiveLauncher.isExternal()) {
          skippedLaunchers.add(primitiveLauncher);
          continue;
        }
        ChainedRange launcherRange = new ChainedRange(p, p += pInc, handler);
        // compileLauncherConfig changes the launcher's JRE search entries and VM parameters, so it
        // receives the result of copy(false) rather than the configured launcher.
        compileLauncherConfig(primitiveLauncher.copy(false), launcherRange, overwritePatterns, sourceHashMap);
      }

      // Runs after the configured launchers and before any installer application launcher is
      // compiled.
      afterLaunchersCompiled();
      for (ApplicationConfig applicationConfig : allApplications) {
        context.checkCanceled();
        ChainedRange appRange = new ChainedRange(p, p += pInc, handler);
        // An executable is built only when the bean asks for one and the subclass includes the
        // application. Either way the application is recorded, and progress is set to the end of
        // its slice.
        if (isCreateExecutable2(applicationConfig) && includeApplication(applicationConfig)) {
          LauncherConfig appLauncherConfig = createLauncherConfig(applicationConfig);
          compileLauncherConfig(appLauncherConfig, appRange, overwritePatterns, sourceHashMap);
        }

        builtApplications.add(applicationConfig);
        log.onProgress(null, appRange.interpolate(1f));
      }
    } finally {
      // Excluded entries are pruned from the root tree even when compilation throws or is
      // canceled.
      registry.removeExcludedEntries(getRootEntry(), getProject(), getContext().getProjectConfig());
      log.popScope();
    }
  }

  protected void afterLaunchersCompiled() throws BuildException {
  }

  /**
   * Only a CustomApplication can turn executable creation off; every other bean type counts as
   * wanting an executable.
   */
  private boolean isCreateExecutable2(ApplicationConfig applicationConfig) {
    Application bean = (Application) applicationConfig.getOrInstantiateBean();
    if (bean instanceof CustomApplication) {
      return ((CustomApplication) bean).isCreateExecutable();
    } else {
      return true;
    }
  }

  @Nullable
  protected ApplicationConfig findInstallerApplication(@Nullable String customApplicationId, @NotNull String contextString) throws BuildException, IOException {
    if (customApplicationId != null && !customApplicationId.equals("")) {
      return collectInstallerApplications().stream()
          .filter((app) -> CustomCodePackager.qualifiedLauncherId(getContext().getProjectConfig(), app).equals(customApplicationId))
          .findFirst().orElseThrow(() -> new BuildException(contextString + " installer application with id " + customApplicationId + " is not included in the media set."));
    } else {
      return null;
    }
  }

  @NotNull
  private List<ApplicationConfig> collectInstallerApplications() throws IOException {
    List<ApplicationConfig> allApplications = new ArrayList<ApplicationConfig>();
    for (ApplicationConfig applicationConfig : getContext().getProjectConfig().getStylesSection().getApplications()) {
      if (applicationConfig.isCustomApplication() && !project.getExcludedBeans().contains(applicationConfig.getId())) {
        allApplications.add(applicationConfig);
      }
    }
    for (MergedProject mergedProject : getInstallerConfig().getApplicationsSection().getMergedProjects().getProjects()) {
      if (mergedProject.isEnabled() && mergedProject.isMergeInstallerApplications()) {
        ProjectConfig mergedProjectConfig = getInstallerConfig().loadReferencedProject(mergedProject);
        for (ApplicationConfig applicationConfig : mergedProjectConfig.getStylesSection().getApplications()) {
          if (applicationConfig.isCustomApplication()) {
            allApplications.add(applicationConfig);
          }
        }
      }
    }
    return allApplications;
  }

  /**
   * Subclasses can return false to skip building the executable of an application; it is still
   * recorded in builtApplications.
   */
  protected boolean includeApplication(ApplicationConfig applicationConfig) throws IOException, BuildException {
    return true;
  }

  /**
   * Prepares one launcher in a fixed order: it validates the modular settings, measures the splash
   * image, inserts the JRE search folders and adds the VM options. Then it records the launcher,
   * calls the hook and compiles. The finally block closes the log scope and undoes the JRE search
   * entry even if compilation fails.
   */
  private void compileLauncherConfig(LauncherConfig launcherConfig, ChainedRange handler,  List<String> overwritePatterns, Map<String,String> sourceHashMap) throws BuildException, InterruptedException, IOException {
    Logger2 log = getLogger();
    log.onProgress(null, handler.interpolate(0f));

    String propertiesId = launcherConfig.getName(true);
    log.info("Compiling launcher '" + Markup.highlight(propertiesId) + "':");
    log.pushNestedScope("  ");
    launcherConfig.getSettings().getRuntimeSettings().validateModularSettings();

    SplashScreen2 buildSettings = launcherConfig.getSettings().getBuildSettings();
    // The image is read only to learn its size. If reading fails, a warning is logged and the
    // splash keeps the width and height it already had.
    if (buildSettings.isShow()) {
      String splashScreenImage = buildSettings.getResolvedBitmapFile(true);
      log.verbose("Loading splash screen image " + Markup.filePath(splashScreenImage) + " to determine its size.");
      try {
        BufferedImage img = ImageIO.read(FileResolver.resolveFile(splashScreenImage, buildSettings));
        buildSettings.setWidth(img.getWidth());
        buildSettings.setHeight(img.getHeight());
      } catch (IOException e) {
        e.printStackTrace();
        log.warning("Could not read " + Markup.filePath(splashScreenImage) + " to determine size of splash screen.", "splashScreenImageNotReadable");
      }
    }

    boolean added = addJreEntries(launcherConfig);
    addJvmArguments(launcherConfig);
    try {
      // The launcher is recorded before compiling, so getCompiledLaunchers also lists a launcher
      // whose compilation threw.
      compiledLaunchers.add(launcherConfig);
      onLauncherCompile(launcherConfig);
      compileLauncher(launcherConfig, handler, overwritePatterns, sourceHashMap);
    } finally {
      log.popScope();
      removeJreEntry(launcherConfig, added);
    }
  }

  /**
   * Removes the first search entry, where addJreEntries inserts. With the default single JRE
   * folder, that is the entry it added. Nothing is removed when added is false, so entries already
   * present in the configuration stay.
   */
  protected final void removeJreEntry(LauncherConfig launcherConfig, boolean added) {
    if (added) {
      launcherConfig.getSettings().getRuntimeSettings().getRuntimeSettings().getSearchEntries().remove(0);
    }
  }

  /**
   * Puts a recursive directory search for each required folder in front of the configured search
   * entries. A folder is skipped when the list already contains an equal entry, which avoids
   * duplicates. The result is true when at least one entry was inserted; removeJreEntry needs that
   * to undo the change.
   */
  protected final boolean addJreEntries(LauncherConfig launcherConfig) {
    List<ConfigComponent> entries = launcherConfig.getSettings().getRuntimeSettings().getRuntimeSettings().getSearchEntries();
    boolean added = false;
    for (String requiredJreFolder : getRequiredJreFolders()) {
      SearchSequence.DirectorySearch directory = new SearchSequence.DirectorySearch(launcherConfig.getRoot());
      directory.setLocation(requiredJreFolder);
      directory.setRecursive(true);
      if (!entries.contains(directory)) {
        entries.add(0, directory);
        added = true;
      }
    }
    return added;
  }

  protected List<String> getRequiredJreFolders() {
    return Collections.singletonList(InstallerBuilder.JRE_KEY);
  }

  protected void onLauncherCompile(LauncherConfig config) throws IOException {
  }

  /**
   * A TreeMap keeps the keys sorted, so the -D options come out in the same order on every build.
   * The launcher id gets the merged project's application id and a colon as prefix when the
   * launcher's root is not the installer's own project object (a reference comparison). Example:
   * application id "app1" and launcher id "5" give "app1:5". The splash auto-hide flag appears
   * only for SWT launchers with a visible splash.
   */
  public Map<String,Object> createLauncherProperties(LauncherConfig config) {
    Map<String,Object> properties = new TreeMap<String,Object>();
    ProjectConfig projectConfig = (ProjectConfig)config.getRoot();
    StringBuilder launcherId = new StringBuilder();
    if (projectConfig != getInstallerConfig()) {
      launcherId.append(projectConfig.getApplicationsSection().getApplicationId(true));
      launcherId.append(':');
    }
    launcherId.append(config.getId());
    properties.put("install4j.launcherId", launcherId.toString());
    boolean swt = config.isSwtApp();
    properties.put("install4j.swt", swt);
    if (swt && config.getSettings().getBuildSettings().isShow()) {
      properties.put("install4j.splashAutoHide", true);
    }
    return properties;
  }

  /**
   * Runs only when no JRE filter exists or the filter says the launcher is not directly
   * launchable. It turns each launcher property into a -D option appended to the existing VM
   * parameters, separated by spaces. String values get quotes around the whole option and booleans
   * do not. Example: "-Xmx512m" plus an id "5" gives -Xmx512m "-D<launcher id key>=5" -D<swt
   * key>=false.
   */
  private void addJvmArguments(LauncherConfig config) {
    if (jreFilter == null || !jreFilter.isDirectlyLaunchable(config)) {
      JavaSettings javaSettings = config.getSettings().getRuntimeSettings();
      StringBuilder vmOptions = new StringBuilder();
      vmOptions.append(javaSettings.getVmParameters(false));
      Map<String,Object> launcherProperties = createLauncherProperties(config);
      for (Map.Entry<String,Object> launcherProperty : launcherProperties.entrySet()) {
        if (vmOptions.length() > 0) {
          vmOptions.append(' ');
        }
        if (launcherProperty.getValue() instanceof String) {
          vmOptions.append('"');
        }
        vmOptions.append("-D").append(launcherProperty.getKey()).append('=').append(launcherProperty.getValue());
        if (launcherProperty.getValue() instanceof String) {
          vmOptions.append('"');
        }
      }
      javaSettings.setVmParameters(vmOptions.toString());
    }
  }

  protected final File getBundledJre(LauncherConfig launcherConfig) throws IOException, BuildException {
    TreeNode2 root = getRootEntry();
    String executablePath = LauncherSupport.buildExecutablePath(launcherConfig, this);
    TreeNode2 td = root.getChild(executablePath);
    return td == null ? null : td.getFile();
  }
  
  public final TreeNode2 getRootEntry() {
    return rootEntry;
  }

  /**
   * The same project object that getContext().getProjectConfig() returns elsewhere in this class.
   */
  protected final ProjectConfig getInstallerConfig() {
    return context.getProjectConfig();
  }

  public final Logger2 getLogger() {
    return logger;
  }

  public final String getDataFileName() {
    return dataFileName;
  }

  /**
   * Uses the media file definition's own language when it overrides the principal one. It warns
   * when that override drops a custom localization file the project had set. A "sys.languageId"
   * variable then replaces the language code while keeping the custom file of the language chosen
   * so far. An unknown code stops the build with a BuildException.
   */
  private void initLanguage() throws BuildException {
    LocalizationSettings defaultLanguage = context.getProjectConfig().getApplicationsSection().getSettingsHelper().getPrincipalLanguage();
    if (project.isOverridePrincipalLanguage()) {
      language = project.getPrincipalLanguage();
      if (language.getCustomFilePath(true).trim().length() == 0 && defaultLanguage.getCustomFilePath(true).trim().length() > 0) {
        getLogger().warning("The custom localization file specified for the project is not used because the media file definition overrides it to none.", "customLocalizationFileOverriddenToEmpty");
      }
    } else {
      language = defaultLanguage;
    }
    String commandLineLang = context.getProjectConfig().getCurrentContext().getVariableValue("a command line override", "sys.languageId");
    if (commandLineLang != null) {
      LanguageRegistry.Language language1 = LanguageRegistry.getInstance().getLanguage(commandLineLang);
      if (language1 == null) {
        throw new BuildException("Language " + commandLineLang + " does not exist");
      }
      LocalizationSettings overrideLanguage = new LocalizationSettings(context.getProjectConfig(), language1.getCode());
      overrideLanguage.setCustomFile(language.getCustomFilePath(true));
      language = overrideLanguage;
    }

    getLogger().verbose("Installer language is " + language.findLanguage().getName());
    String customFilePath = language.getCustomFilePath(true);
    if (customFilePath.trim().length() > 0) {
      getLogger().verbose("Custom localization file is " + Markup.filePath(customFilePath));
    }
  }

  /**
   * The name is taken from the media file definition after resolution; an empty result stops the
   * build.
   */
  private void loadMediaFileName() throws BuildException {
    mediaFileName = project.resolveMediaFileName();
    if (mediaFileName.length() == 0) {
      throw new BuildException("Media file name cannot be empty");
    }
  }

  public Map<File,TreeNode2> getFileLookup() {
    return registry.getFilesByCanonicalFile();
  }

  /**
   * The cast needs a CustomApplication bean; collectInstallerApplications only collects
   * applications marked as custom. An empty configured name falls back to the bean's executable
   * name. The launcher is made read-only. A working directory is set only when the bean asks to
   * change it, and the arguments are trimmed.
   */
  protected LauncherConfig createLauncherConfig(ApplicationConfig applicationConfig) throws IOException {
    CustomApplication application = (CustomApplication) applicationConfig.getOrInstantiateBean();

    String exeName = applicationConfig.getName(true);
    // An empty name in the config falls back to the bean's executable name.
    if (exeName == null || exeName.length() == 0) {
      exeName = application.getExecutableName();
    }
    LauncherConfig launcherConfig = newLauncherConfig(applicationConfig, application, INSTALLER_APPLICATION_CLASS, exeName);
    launcherConfig.setReadOnly(true);

    MelmedorProject settings = launcherConfig.getSettings();
    ExecutableSettings launcherSettings = settings.getLauncherSettings();
    boolean changeWorkingDir = application.isChangeWorkingDir();
    launcherSettings.setChangeWorkingDirectory(changeWorkingDir);
    if (changeWorkingDir) {
      launcherSettings.setWorkingDirectory(application.getWorkingDir().getPath());
    }
    launcherSettings.setExecutionLevel(toExecutionLevel(application.getVistaExecutionLevel()));
    settings.getRuntimeSettings().setArguments(application.getArguments().trim());
    return launcherConfig;
  }

  /**
   * Builds a launcher from an application entry. It uses no VM options file and is never external.
   * The entitlements flag is set only for a non-empty entitlements file name, and icon files are
   * copied only when the bean uses a custom icon. Standard output and error are not redirected.
   * The module directories are ".install4j" and ".install4j/user", joined with the platform
   * separator. LauncherSupport.applyConfig runs last, after every field above is set.
   */
  protected LauncherConfig newLauncherConfig(ApplicationConfig applicationConfig, ApplicationWithPath application, String className, String exeName) throws IOException {
    LauncherConfig launcherConfig = new LauncherConfig(applicationConfig.getRoot());
    launcherConfig.setId(applicationConfig.getId());
    launcherConfig.getVmOptions().setMode(VmOptionsFileMode.NONE);
    launcherConfig.setUnixMode(application.getUnixMode());
    launcherConfig.setExternal(false);
    String entitlementsFileName = applicationConfig.getMacEntitlementsFile(true);
    launcherConfig.setMacEntitlementsFile(entitlementsFileName);
    if (entitlementsFileName != null && entitlementsFileName.length() > 0) {
      launcherConfig.setAddMacEntitlements(true);
    }
    launcherConfig.getCustomScript().copyFrom(applicationConfig.getCustomScript());
    launcherConfig.getInfoPlist().copyFrom(applicationConfig.getInfoPlist());

    MelmedorProject settings = launcherConfig.getSettings();
    settings.getActiveSettings().setName(exeName);
    launcherConfig.setName(exeName);
    ExecutableSettings launcherSettings = settings.getLauncherSettings();
    launcherSettings.setExecutableDir(application.getUsedExecutableDirectory());
    launcherSettings.setName(application.getExecutableName());
    launcherConfig.setUseCustomMacosExecutableName(application.isUseCustomMacosExecutableName());
    launcherConfig.setCustomMacosExecutableName(application.getCustomMacosExecutableName());
    launcherSettings.setDpiAware(getContext().getEnumProperty(DPI_AWARE_KEY, DpiAwareness.JAVA9_PLUS, DpiAwareness::fromXmlValue));
    ExecutableMode type = getLauncherType(application);
    launcherSettings.setExecutableMode(type);
    launcherSettings.setRedirectStderr(false);
    launcherSettings.setRedirectStdout(false);
    launcherSettings.setIconSet(application.isUseCustomIcon());
    if (application.isUseCustomIcon()) {
      launcherConfig.setIcnsFile(applicationConfig.getCustomIcnsFile(true));
      launcherSettings.setIconFile(applicationConfig.getCustomIcoFile(true));
      launcherConfig.setIconImageFiles(FileListUtils.collectCanonicalFiles(application.getCustomIconImageFiles(), launcherConfig));
    }
    JavaSettings runtimeSettings = settings.getRuntimeSettings();
    runtimeSettings.setMainClass(className);
    addDefaultVmOptions(application, applicationConfig, runtimeSettings);
    List<String> homeSubDirPatterns = Arrays.asList(".install4j", ".install4j" + File.separator + "user");
    runtimeSettings.getModulesSettings().setDirectories(homeSubDirPatterns);

    LauncherSupport.applyConfig((ProjectConfig)applicationConfig.getRoot(), settings);
    
    return launcherConfig;
  }

  /**
   * The plain VM parameter string is trimmed, which also removes the leading space of the
   * add-opens option. A further versioned entry, tagged "16-", carries the security manager option
   * in the version-specific list reached through getSplashSettings.
   */
  protected final void addDefaultVmOptions(Application application, ApplicationConfig applicationConfig, JavaSettings runtimeSettings) {
    StringBuilder vmOptions = new StringBuilder();
    appendVmOptions(application, applicationConfig, vmOptions, runtimeSettings.getSplashSettings());
    runtimeSettings.setVmParameters(vmOptions.toString().trim());

    VersionOption versionOption = new VersionOption(getInstallerConfig());
    versionOption.setUrl("-Djava.security.manager=allow");
    versionOption.setVersion("16-");
    runtimeSettings.getSplashSettings().getVmOptions().add(versionOption);
  }

  /**
   * When the parsed major version of the effective minimum Java version is 9 or more, the
   * add-opens option goes straight into the string. Otherwise it becomes a versioned entry tagged
   * "9-", and only if the maximum is blank or parses to 9 or more; a lower maximum leaves it out.
   * The application's own VM parameters, with variables resolved against the component's root,
   * follow after a space when not blank.
   */
  protected final void appendVmOptions(Application application, ConfigComponent component, StringBuilder vmOptions, VmOptionsSettings vmOptionsSettings) {
    if (DesktopEnvironment.parseMajorVersion(getInstallerConfig().getApplicationsSection().getEffectiveJavaMinVersion()) >= 9) {
      vmOptions.append(getAddOpensOptions());
    } else {
      String javaMaxVersion = getInstallerConfig().getApplicationsSection().getJavaMaxVersion(true);
      if (javaMaxVersion.isBlank() || DesktopEnvironment.parseMajorVersion(javaMaxVersion) >= 9) {
        VersionOption addOpens = new VersionOption(vmOptionsSettings.getRoot());
        addOpens.setVersion("9-");
        addOpens.setUrl(getAddOpensOptions().trim());
        vmOptionsSettings.getVmOptions().add(addOpens);
      }
    }
    String applicationVmParameters = resolveVariables(application.getVmParameters(), component.getRoot());
    if (!applicationVmParameters.isBlank()) {
      vmOptions.append(' ');
      vmOptions.append(applicationVmParameters);
    }
  }

  /**
   * The leading space lets the option be appended right after other text; the versioned form trims
   * it.
   */
  protected String getAddOpensOptions() {
    return " --add-opens java.desktop/java.awt=ALL-UNNAMED";
  }

  @NotNull
  protected ExecutableMode getLauncherType(ApplicationWithPath application) {
    return ExecutableMode.GUI;
  }

  /**
   * Any value other than the two elevated levels, null included, maps to AS_INVOKER.
   */
  private static ExecutionLevel toExecutionLevel(VistaExecutionLevel vistaExecutionLevel) {
    if (vistaExecutionLevel == VistaExecutionLevel.REQUIRE_ADMINISTRATOR) {
      return ExecutionLevel.REQUIRE_ADMINISTRATOR;

    } else if (vistaExecutionLevel == VistaExecutionLevel.HIGHEST_AVAILABLE) {
      return ExecutionLevel.HIGHEST_AVAILABLE;

    } else {
      return ExecutionLevel.AS_INVOKER;
    }
  }

  protected static String resolveVariables(String input, VersionedConfig config) {
    return config.getOptions().replaceVariables(input);
  }

  /**
   * A null file gives null. Otherwise the method replaces variables in the path using the
   * installer project's current context and returns a new File for the result.
   */
  protected File resolveFile(File file) {
    if (file == null) {
      return null;
    }
    String canonicalPath = getInstallerConfig().getCurrentContext().replaceVariables(file.getPath());
    return new File(canonicalPath);
  }

  public String normalizeName(String name) {
    return name;
  }

  /**
   * Starts the tree walk at the root with an empty base path, so archive paths are relative to the
   * root.
   */
  protected void addJarEntries(ZipWriter writer, Set<Integer> componentIds, ArchiveBuilder.EntryProcessor filter) throws IOException, InterruptedException, BuildException {
    addTreeEntries(writer, getRootEntry(), "", componentIds, filter);
  }

  /**
   * Paths inside the archive use backslashes. Cancellation is checked before each child and
   * surfaces as InterruptedException. Children with no component ids are skipped.
   */
  private void addTreeEntries(ArchiveBuilder writer, TreeNode2 parentTd, String basePath, Set<Integer> componentIds, ArchiveBuilder.EntryProcessor filter) throws IOException, InterruptedException {
    for (TreeNode2 child : parentTd.getChildren()) {
      if (getContext().isCanceled()) {
        throw new InterruptedException();
      }
      String childPath = child.getPath();
      Set<Integer> childComponents = contentTracker.getComponentIds(childPath);
      String path = FileCopier.buildPath(basePath, child.getName(), '\\');
      // A resolvable symlink is tested before isFile, so with link files enabled it is stored as a
      // ".i4jlnk" entry pointing at the target, never as the target's contents. Its time comes
      // from the file, or from the current time when the node has no file.
      if (isUseLinkFiles() && child.isSymlinkResolvable()) {
        if (childComponents != null && childComponents.equals(componentIds)) {
          long lastModified = child.getFile() == null ? System.currentTimeMillis() : child.getFile().lastModified();
          File file = FileCopier.createLinkFile(2, child.getSymlinkTarget(), lastModified, getMediaFile());
          writer.addEntry(new FileEntry(path + ".i4jlnk", file));
        }
      } else if (child.isFile()) {
        // A file goes into this archive only when its component set equals the requested set
        // exactly. Example: for the set {2}, a file owned by {1, 2} is skipped here and lands in
        // the "1.2" archive instead.
        if (childComponents != null && childComponents.equals(componentIds)) {
          if (filter != null) {
            FileCopier.processEntry(filter, child, 511);
          }
          writer.addEntry(new FileEntry(path, child.getFile()));
        }
      } else if (child.isDirectory()) {
        // A directory is written and entered when its component set contains every requested id. A
        // directory owned by {1, 2} therefore appears in both the {2} and the {1, 2} archive. The
        // directory entry takes the media file as its source and ends in a backslash.
        if (childComponents != null && childComponents.containsAll(componentIds)) {
          writer.addEntry(new FileEntry(path + "\\", getMediaFile()));
          addTreeEntries(writer, child, path, componentIds, filter);
        }
      }
    }
  }

  public LauncherConfig createDefaultLauncher() throws IOException {
    return null;
  }

  /**
   * Shrinks only when the project enables it and the build type is neither TEST_INSTALLER nor
   * LAUNCHERS_ONLY; otherwise the runtime JAR is copied unchanged. The kept classes are the fixed
   * launcher entry classes plus the bean classes of enabled configuration items. builtApplications
   * is read here, so compileLaunchers must run before this method.
   */
  protected void shrinkRuntimeJar() throws IOException {
    File output = getRuntimeJarFile();
    File unshrunkRuntime = Install4JApplication.getInstance().getResolvedConfigFile(getContext().isModularRuntime());
    ProjectConfig projectConfig = getInstallerConfig();
    BuildType mode = getContext().getOptions().getBuildType();
    if (projectConfig.getApplicationsSection().isShrinkRuntime() && mode != BuildType.TEST_INSTALLER && mode != BuildType.LAUNCHERS_ONLY) {
      getLogger().info("Shrinking runtime");

      Set<String> keepClasses = new HashSet<String>(Arrays.asList(
          "com.install4j.runtime.launcher.WinLauncher", "com.install4j.runtime.launcher.MacLauncher", "com.install4j.runtime.launcher.Launcher", "com.install4j.runtime.launcher.UnixLauncher", "com.install4j.runtime.launcher.FirstRun",
          "com.install4j.runtime.launcher.integration.SingleBundleUpdater", "com.melmedor.runtime.jpms.ModuleHandler", "com.install4j.runtime.installer.helper.versionspecific.Java9Helper", "com.install4j.runtime.launcher.FullLauncherHelper"));

      // keep the classes of all enabled beans
      projectConfig.findConfigItem(new BeanConfig.ConfigMatcher() {
        @Override
        public boolean matches(BeanConfig beanConfig) {
          // matches always returns false, so the search finds nothing; it only serves to visit
          // each bean and record the class name of every enabled one.
          if (beanConfig.isEnabled()) {
            String beanClassName = beanConfig.getBeanClassName();
            if (!beanClassName.isEmpty()) {
              keepClasses.add(beanClassName);
            }
          }
          return false;
        }

        @Override
        public boolean matchesExcluded(ApplicationConfig applicationConfig) {
          // In installer mode the "installer" and "uninstaller" applications count as excluded, as
          // does every disabled application and every one excluded by the media file definition.
          if (isInstallerMode() &&
              ("installer".equals(applicationConfig.getId()) || "uninstaller".equals(applicationConfig.getId()))) {
            return true;
          }
          return !applicationConfig.isEnabled() || project.getExcludedBeans().contains(applicationConfig.getId());
        }

        @Override
        public boolean isFiltered() {
          return true;
        }
      }, true);
      
      if (!isInstallerMode()) {
        keepClasses.add("com.install4j.runtime.installer.Installer");
        keepClasses.add("com.install4j.runtime.installer.Uninstaller");
      }

      // Outside installer mode, the installer application class is always kept. In installer mode
      // it is kept only when at least one application was built.
      boolean hasApplications = !isInstallerMode() || !getBuiltApplications().isEmpty();
      if (hasApplications) {
        keepClasses.add(INSTALLER_APPLICATION_CLASS);
      }
      JarDependencyCollector shrinker = new JarDependencyCollector(unshrunkRuntime, output, keepClasses, Collections.singletonList(""),
          Arrays.asList(Common.class.getPackage().getName(), VersionSpecificHelper.class.getPackage().getName()), collectShrinkClasspath(hasApplications));
      Set<String> unusedClasses = shrinker.computeStrippedClasses();
      // The size reduction in whole percent. Example: 1,000,000 bytes shrunk to 400,000 gives 100
      // - 40 = 60.
      int shrinkPercent = (int) (100 - 100*output.length()/unshrunkRuntime.length());
      getLogger().verbose("Removed " + unusedClasses.size() + " unused classes from the runtime JAR file");
      getLogger().verbose("Shrunk runtime JAR file by " + shrinkPercent + " %");
    } else {
      FileUtils.copyFile(unshrunkRuntime, output);
    }
  }

  /**
   * Collects the classpath for shrinking: user.jar from a freshly created root entry (not
   * getRootEntry) when custom code counts, then the classpath of the installer project and of each
   * merged project instance.
   */
  private SourceContainer collectShrinkClasspath(boolean includeCustomCode) throws IOException {
    SourceContainer sourceContainer = new SourceContainer();
    if (includeCustomCode) {
      // custom code from user.jar is scanned as well
      TreeNode2 userJar = this.createRootEntry().getChild("user.jar");
      if (userJar != null) {
        ClassPathEntry cpe = new ClassPathEntry();
        cpe.setPath(userJar.getFile().getPath());
        sourceContainer.addEntry(cpe);
      }
    }
    ProjectConfig projectConfig = getInstallerConfig();
    addProjectClasspath(sourceContainer, projectConfig, includeCustomCode);
    for (ProjectConfig mergedConfig : projectConfig.getApplicationsSection().getMergedProjects().getProjectInstances()) {
      addProjectClasspath(sourceContainer, mergedConfig, includeCustomCode);
    }
    return sourceContainer;
  }

  /**
   * When custom code counts, scanned directories add each archive they list, and archive and
   * resource items add their own resolved file. After that, every non-external launcher, as a copy
   * with its default settings restored, adds its classpath elements and the elements of
   * getEnvSettings as module entries.
   */
  private void addProjectClasspath(SourceContainer sourceContainer, ProjectConfig projectConfig, boolean includeCustomCode) throws IOException {
    if (includeCustomCode) {
      for (FileLocation customJar : projectConfig.getStylesSection().getCustomCodeConfig().getItems()) {
        if (customJar instanceof CustomCode.ScanDirectoryItem) {
          String[] scannedArchives = ((CustomCode.ScanDirectoryItem) customJar).listArchiveNames();
          if (scannedArchives != null) {
            for (String scannedArchiveFile : scannedArchives) {
              ClassPathEntry cpe = new ClassPathEntry();
              cpe.setPath(resolveFileInComponent(new File(customJar.setUrl("."), scannedArchiveFile).getPath(), customJar).getAbsolutePath());
              sourceContainer.addEntry(cpe);
            }
          }
        } else if (customJar instanceof CustomCode.ArchiveItem || customJar instanceof CustomCode.ResourceItem) {
          ClassPathEntry cpe = new ClassPathEntry();
          cpe.setPath(resolveFileInComponent(customJar.setUrl("."), customJar).getAbsolutePath());
          sourceContainer.addEntry(cpe);
        }
      }
    }
    for (LauncherConfig launcherConfig : projectConfig.getActionsSection().getItems()) {
      if (!launcherConfig.isExternal()) {
        LauncherConfig runtimeLauncherConfig = launcherConfig.copy(false);
        MelmedorProject settings = runtimeLauncherConfig.getSettings();
        settings.resetDefaultSettings();
        ExternalResourceCollector resourceCollector = new ExternalResourceCollector(this);
        resourceCollector.buildInto(ClassPathMode.CLASSPATH, settings.getRuntimeSettings().getClasspathSettings().getElements(true), sourceContainer);
        resourceCollector.buildInto(ClassPathMode.MODULE, settings.getRuntimeSettings().getEnvSettings().getElements(true), sourceContainer);
      }
    }
  }
  
  /**
   * Placed under the path held in mediaFile, which getMediaFile returns.
   */
  protected File getRuntimeJarFile() {
    return new File(getMediaFile(), "i4jruntime.jar");
  }

  /**
   * Wraps this builder's own MD5 and SHA-256 instances rather than creating new ones.
   */
  public FileDigester.DigestResult createDigestHelper() {
    return new FileDigester.DigestResult(md5Digest, sha256Digest);
  }

  /**
   * Builds the ComponentIndex and runs component identification. This must happen before
   * packContent and addTreeEntries, which read contentTracker.
   */
  protected void initBundleBuilder(List<String> overwritePatterns, Map<String,String> sourceHashMap) throws IOException, BuildException {
    contentTracker = new ComponentIndex(this, overwritePatterns, sourceHashMap);
    contentTracker.identifyComponents();
  }

  public void afterBuild() {
  }

  protected Bitness getBitness() {
    return Bitness.UNDEFINED;
  }

  /**
   * Counts as having configured files whenever the media file definition has a non-empty download
   * URL.
   */
  public boolean hasConfiguredFiles() {
    return !getProject().getDownloadURL(true).isEmpty();
  }

  /**
   * A component is included only when it is downloadable and a download URL is set.
   */
  public boolean isIncluded(ComponentNode componentNode) {
    return componentNode.isDownloadable() && hasConfiguredFiles();
  }

  public void setLogger(Logger2 logger) {
    this.logger = logger;
  }

  public void setFileMap(Map<TreeNode2, File> map) {
    this.fileMap = map;
  }

  public Map<TreeNode2, File> getFileMap() {
    return fileMap;
  }

  /**
   * The property value is split on commas without trimming, and a path is dropped when it starts
   * with any listed prefix; the mapper returns null for a dropped path. Example: "legacy,demo/"
   * drops "demo/app.jar". With no prefixes at all, the identity mapper is returned.
   */
  protected TarExtractor.NameMapper createJreFilter(VersionedFile runtimeBundle) throws BuildException {
    List<String> filterPatterns = new ArrayList<String>();
    String jreRemovePaths = getContext().getStringProperty(JRE_REMOVE_PATHS_KEY, null);
    if (jreRemovePaths != null) {
      filterPatterns.addAll(Arrays.asList(jreRemovePaths.split(",")));
    }
    if (getContext().getBooleanProperty(JRE_REMOVE_JAVAFX_KEY, false)) {
      filterPatterns.addAll(Arrays.asList(
          "Contents/Home/jre/lib/libjfxwebkit.dylib",
          "Contents/Home/lib/libjfxwebkit.dylib",
          "bin/jfxwebkit.dll"));
    }
    if (!filterPatterns.isEmpty()) {
      return path -> {
        for (String filterPattern : filterPatterns) {
          if (path.startsWith(filterPattern)) {
            getLogger().verbose("skipped " + Markup.filePath(path) + " because of JRE bundle filter \"" + filterPattern + "\"");
            return null;
          }
        }
        return path;
      };
    }
    return TarExtractor.NameMapper.IDENTITY;
  }

  public String getUnixSeparator() {
    return "/";
  }

  public String getPathListSeparator() {
    return ":";
  }

  public boolean supportsPerFileBundle() throws BuildException {
    return false;
  }

  protected void onLaunchersCompiled(List<LauncherConfig> launcherConfigs) throws IOException, BuildException {
  }

  public final LauncherFilter getJreFilter() {
    return jreFilter;
  }

  /**
   * Throws IllegalStateException before initRuntimeBundle has run. Afterwards it returns null when
   * no JRE is bundled or the build options exclude the JRE.
   */
  @Nullable
  public VersionedFile getRuntimeBundle() {
    if (!initialized) {
      throw new IllegalStateException();
    }
    return runtimeBundle;
  }

  /**
   * The flag is set before resolving, so a second call throws even when the first failed partway.
   * Version checks are skipped when the bundle's version is "unknown", and at most one warning is
   * logged. Example: bundle "17" with minimum "11" passes the first check; a maximum of "11" then
   * fails isVersionAtLeast("11", "17") and logs the maximum warning.
   */
  public void initRuntimeBundle() throws BuildException {
    if (initialized) {
      throw new IllegalStateException();
    }
    initialized = true;
    JreBundleConfig2 jreBundleConfig = getProject().getDataFilesConfig();
    if (!getContext().getOptions().isWithoutJre() && jreBundleConfig.isJreBundled()) {
      runtimeBundle = resolveRuntimeBundle(jreBundleConfig.getJreBundleSource());

      ConfigSection configSection = getInstallerConfig().getApplicationsSection();
      String configuredMin = configSection.getJavaMinVersion(true);
      String configuredMax = configSection.getJavaMaxVersion(true);
      String actualVersion = runtimeBundle.getVersion();
      if (!actualVersion.equals("unknown")) {
        if (!configuredMin.isBlank() && !Strings.isVersionAtLeast(actualVersion, configuredMin)) {
          getLogger().warning("The configured Java minimum version " + configuredMin +
              " is too low for the bundled JRE. It should be at least " + actualVersion + ".",
              "javaMinVersionTooLow");
        } else if (!configuredMax.isBlank() && !Strings.isVersionAtLeast(configuredMax, actualVersion)) {
          getLogger().warning("The configured Java maximum version " + configuredMax +
              " is too low for the bundled JRE. It should be at least " + actualVersion + ".",
              "javaMaxVersionTooLow");
        }
      }
    }
  }

  @NotNull
  private VersionedFile resolveRuntimeBundle(JreBundleSource jreBundleSource) throws BuildException {
    switch (jreBundleSource) {
      case PRE_CREATED: return createPreCreatedBundle();
      case GENERATED: return createGeneratedBundle();
      default: throw new RuntimeException(jreBundleSource.name());
    }
  }

  @NotNull
  private VersionedFile createPreCreatedBundle() throws BuildException {
    String includedJre = getProject().getDataFilesConfig().getIncludedJre(true);
    JreEntry jreEntry = JreRepository.getInstance().findBundle(includedJre);
    String minJvmVersion;
    String maxJvmVersion;
    if (jreEntry != null) {
      minJvmVersion = jreEntry.getPlatformKey();
      maxJvmVersion = jreEntry.getVersion();
    } else {
      minJvmVersion = null;
      maxJvmVersion = null;
    }
    try {
      File localFile = JreRepository.getInstance().resolveFile(includedJre, getContext().getProjectConfig(), true);
      return new VersionedFile(localFile, getMinJavaVersion(minJvmVersion, localFile),
          getMaxJavaVersion(maxJvmVersion, localFile));
    } catch (FileNotFoundException e) {
      throw new BuildException(e);
    }
  }

  @NotNull
  private VersionedFile createGeneratedBundle() {
    getLogger().info("Creating JRE bundle:");
    getLogger().pushNestedScope("  ");
    try {
      return JreBundleGenerator.generate(this);
    } finally {
      getLogger().popScope();
    }
  }

  @NotNull
  public abstract String getApplicationName();

  @NotNull
  private String getMinJavaVersion(String minJvmVersion, File localFile) {
    if (minJvmVersion != null) {
      return minJvmVersion;
    } else {
      return JdkHomes.readBundlePlatform(localFile);
    }
  }

  @NotNull
  private String getMaxJavaVersion(String maxJvmVersion, File localFile) {
    if (maxJvmVersion != null) {
      return maxJvmVersion;
    } else {
      return JdkHomes.detectJavaVersion(localFile);
    }
  }

  protected void logAddedJre(VersionedFile runtimeBundle) {
    getLogger().info("Adding JRE (" + runtimeBundle.getFile().getName() + ")");
  }

  public boolean supportsSeparateJre() {
    return false;
  }

  protected TarExtractor.ExtractListener createJreBuildFilter() {
    return null;
  }

  /**
   * Link files are used whenever the components section is set to preserve symlinks.
   */
  public boolean isUseLinkFiles() {
    return getContext().getProjectConfig().getComponentsSection().isPreserveSymlinks();
  }

  /**
   * Hashes the UTF-8 bytes of the base name with SHA-1, encodes the result with the file-safe
   * Base64 variant, replaces '=' with '_' and keeps at most the first 20 characters. A SHA-1
   * digest is 20 bytes, so its encoding is longer than 20 characters and is cut. An empty base
   * name gives an empty string.
   */
  public String getMediaFileHash() {
    String mediaFileBaseName = getMediaFileBaseName(false);
    if (mediaFileBaseName.isEmpty()) {
      return "";
    } else {
      try {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] digest = md.digest(mediaFileBaseName.getBytes(StandardCharsets.UTF_8));
        String encoded = Base64.encodeForFiles(digest).replace('=', '_');
        return encoded.substring(0, Math.min(20, encoded.length()));
      } catch (NoSuchAlgorithmException e) {
        throw new RuntimeException(e);
      }
    }
  }

  protected abstract String getMediaFileBaseName(boolean raw);

}
