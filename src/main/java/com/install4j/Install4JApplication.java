/*
 * Acts as the one launcher object for the install4j command-line compiler and for the IDE. A
 * static factory creates the instance and registers it with ExeApplication, and the base launcher
 * then calls the protected hooks overridden here. On the command line, applyOptions copies the
 * parsed switches into fields and startConfig uses them to pick media files, drop variable
 * overrides that are not allowed, and run a MediaFileBuilder. In GUI mode, applyConfig handles a
 * missing license key and opens the first project. openFrames records each ProjectFrame, so update
 * progress, saving, closing and the order of recent projects act on all of them, and
 * exitApplication saves the settings before the VM ends.
 */
package com.install4j;

import com.welneria.eclipse.EclipseRuntime;
import com.welneria.internal.Application2;
import com.welneria.internal.annotations.Localized;
import com.welneria.internal.filechooser.HtmlUtil;
import com.welneria.internal.filechooser.ResourceLocator;
import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.ErrorDialog;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.io.FileUtils;
import com.welneria.internal.license.ExpiredDialog;
import com.welneria.internal.license.ExpiredOption;
import com.welneria.internal.license.LicenseClient;
import com.welneria.internal.license.LicenseConfig;
import com.welneria.internal.license.LicenseDialog;
import com.welneria.internal.update.UpdateConfig;
import com.welneria.internal.update.UpdatePhase;
import com.welneria.internal.util.ClasspathRoot;
import com.welneria.internal.util.Platform;
import com.welneria.internal.util.Strings;
import com.melmedor.AbstractLauncher;
import com.melmedor.CommandLineHandler;
import com.melmedor.Dialogs;
import com.melmedor.ExeApplication;
import com.melmedor.Resources;
import com.melmedor.config.AbstractConfig;
import com.melmedor.config.LanguageRegistry;
import com.melmedor.config.VersionedConfig;
import com.melmedor.launcher.BuildException;
import com.melmedor.Message.MessageFilter;
import com.melmedor.runtime.util.LazyFileOutputStream;
import com.install4j.api.Util;
import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.api.launcher.StartupNotification;
import com.install4j.api.launcher.Variables;
import com.install4j.archive.CancelException;
import com.install4j.build.BuildOptions;
import com.install4j.build.BuildType;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build2.KeystoreType;
import com.install4j.certificate.CertificateStore;
import com.install4j.config.ApplicationContext;
import com.install4j.config.LicenseKeyPanel;
import com.install4j.config.ProjectConfig;
import com.install4j.config.VariableResolver;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.settings.EditionDialogProvider;
import com.install4j.config.settings.EditionLicenseInfo;
import com.install4j.config.variable.Variable;
import com.install4j.gui.AboutPanel;
import com.install4j.gui.ProjectFrame;
import com.install4j.runtime.installer.InstallerVariables;
import com.install4j.runtime.installer.frontend.GUIHelper;
import com.install4j.runtime.installer.frontend.Messages;
import com.install4j.runtime.installer.helper.InstallerUtil;
import com.install4j.runtime.installer.helper.versionspecific.VersionSpecificHelper;
import com.install4j.runtime.util.VersionCheck;

import java.awt.Image;
import java.awt.Window;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The main class of install4j.
 */
public class Install4JApplication extends AbstractLauncher implements ResourceLocator, UpdateConfig {
  /**
   * Used in license messages and returned by both getAppName and getPlatformName.
   */
  @Localized
  public static final String PRODUCT_NAME = "install4j";

  public static final String INSTALLER_PROPERTY_VALUE = "install4j.installer";

  /**
   * Read by isTestMode. When it is true, exitApplication returns without exiting, automatic update
   * checks are off and the last project is not reopened at startup.
   */
  public static final String TEST_PROPERTY_NAME = "install4j.test";

  /**
   * Already carries a query string, so ORDER_URL and TRIAL_URL can append "&target=..." directly.
   */
  public static final String PRODUCT_URL = "https://www.vendor.example/redir?product=install4j";

  public static final URL OVERVIEW_URL = createUrl("https://www.vendor.example/products/install4j/overview.html");
  public static final URL ORDER_URL = createUrl(PRODUCT_URL + "&target=order");
  public static final URL TRIAL_URL = createUrl(PRODUCT_URL + "&target=trial");

  /**
   * The system property install4j.updatesUrl overrides this URL. The default embeds the number 9,
   * the same value getMuteId returns.
   */
  public static final String UPDATES_URL = System.getProperty("install4j.updatesUrl", String.format("https://download.vendor.example/install4j/updates%d.xml", 9));
  /**
   * Returned by getUrl.
   */
  private static final String CHANGELOG_URL = "https://www.vendor.example/download/install4j/changelog.html";
  private static final String APP_NAME_PROPERTY = "melmedor.appname";
  private static final String IMAGES_DIR_NAME = "install4j" + "_images";
  private static final String SAMPLES_DIR_NAME = "samples";
  private static final String ERROR_LOG_FILE_NAME = "install4j" + "_error.log";
  public static final String JRES_DIR_NAME = "jres";
  private static final String CACHED_JRES_DIR_NAME = "cached_jres";

  static {
    // The static initializer runs when the class is first loaded, so the property is set before
    // main or any factory method builds the launcher.
    System.setProperty(APP_NAME_PROPERTY, "install4j");
  }

  /**
   * The single launcher. Only createApplication sets it and only tearDown clears it; the static
   * entry points test it for null so they never create a second one.
   */
  private static Install4JApplication instance;

  /**
   * Runs in non-development mode with the raw arguments and ends the VM with status 0 once launch
   * returns.
   */
  public static void main(String[] args) {
    InstallerUtil.setStartupVmParameters();
    createApplication(false);
    getInstance().launch(args);
    System.exit(0);
  }

  /**
   * Creates the launcher in development mode and goes straight to runGuiMode without launch. A
   * second call does nothing because instance is then set.
   */
  public static void ensureStarted(File dataDirectory) {
    if (instance == null) {
      createApplication(true);
      getInstance().initDirectories(dataDirectory);
      instance.runGuiMode();
    }
  }

  /**
   * Does nothing if an instance already exists. Otherwise it creates one for the command line and
   * sets up directories from dataDirectory, for tools that use the directories without launching.
   */
  public static void initialize(File dataDirectory) {
    if (instance == null) {
      createApplication(false);
      getInstance().initDirectories(dataDirectory);
    }
  }

  public static Install4JApplication getInstance() {
    return instance;
  }

  public static boolean isScreencast() {
    return Boolean.getBoolean("install4j.screencast");
  }

  public static boolean isTestMode() {
    return Boolean.getBoolean(TEST_PROPERTY_NAME);
  }

  public static boolean isValidationDisabled() {
    return Boolean.getBoolean("install4j.disableValidation");
  }

  /**
   * Clears the singleton and resets both helper registries, so createApplication can run again
   * without throwing.
   */
  public static void tearDown() {
    instance = null;
    ExeApplication.reset();
    Application2.reset();
  }

  /**
   * The development-mode flag is the inverse of the debugTest property: with -DdebugTest=true the
   * launcher is created in non-development mode. Directories are set up with a null data directory
   * before the license is checked.
   */
  public static void startDebugTest() {
    createApplication(!Boolean.getBoolean("debugTest"));
    getInstance().initDirectories(null);
    getInstance().getLicenseManager().verifyCurrent();
  }

  /**
   * Throws if an instance exists, which is why every public entry point checks instance first.
   * Product info is installed in Application2 before the constructor runs, and ExeApplication
   * receives the fully built instance.
   */
  static void createApplication(boolean developmentMode) {
    if (instance != null)
      throw new RuntimeException("Application has already been created");

    if (Boolean.getBoolean("install4j.mergeStderr")) {
      // With install4j.mergeStderr set, error output goes to stdout, so both appear in one stream.
      System.setErr(System.out);
    }

    Application2.install(new Install4JProductInfo());
    instance = new Install4JApplication(developmentMode);
    ExeApplication.create(developmentMode, instance);
  }

  /**
   * Set by applyOptions from the parsed command line and read by getBuildType; true yields
   * BuildType.TEST_INSTALLER and makes startConfig narrow the media files with
   * BuildType.selectPlatformItem.
   */
  private boolean testInstaller = false;
  private boolean debug = false;
  private boolean dryRun = false;
  private boolean keepBuildFiles = false;
  private boolean screencastMode = false;
  /**
   * Destination option; null means no override, and checkConfig logs only when it is set.
   */
  private String mediaDirectory = null;
  /**
   * Media selection inputs from the command line. startConfig gives useDefaultMedia precedence
   * over explicit ids, and ids over the element-tag filter, but the filter is still applied to
   * whichever list was chosen.
   */
  private String[] mediaFileFilter = null;
  private String[] mediaFileIds = null;
  private boolean useDefaultMedia = false;
  private boolean evaluationMode = false;
  /**
   * Hold the values of the Apple ID and Apple ID password options, returned by getAppleId and
   * getAppleIdPassword; null until applyOptions runs.
   */
  private String projectPath;
  private String projectDirectory;

  private File dataDir;
  private File jresDir;
  private File cachedJresDir;
  private File extensionsDir;
  private File workingDir;
  /**
   * Variables given on the command line, keyed by media file id. A null key is allowed and skips
   * the unknown-id warning in startConfig. The map is also passed to ProjectConfig.loadProject.
   */
  private Map<String, Map<String, Variable>> variablesByMediaFile = null;
  /**
   * Kept in opening order; allFramesClosable and requestCloseAllFrames walk a reversed copy so the
   * newest frame is handled first.
   */
  private List<ProjectFrame> openFrames = new ArrayList<ProjectFrame>();
  /**
   * Files waiting to open, consumed from the front by onProjectOpened.
   */
  private List<String> pendingFiles = new ArrayList<String>();
  private File userDataDir;
  /**
   * One map of certificate stores per keystore type for each project file, created on first
   * request by getVariablesFor and kept for the life of the launcher.
   */
  private Map<File, Map<KeystoreType, CertificateStore>> variablesCache = new HashMap<File, Map<KeystoreType, CertificateStore>>();
  /**
   * Keystore passwords per keystore type; applyOptions stores the Windows and macOS option values.
   */
  private Map<KeystoreType, String> platformValues = new EnumMap<KeystoreType, String>(KeystoreType.class);

  /**
   * Last phase passed to onPhaseChanged; null before the first call.
   */
  private UpdatePhase currentState;
  /**
   * Created in startConfig, so getMessageFilter returns null until a build starts.
   */
  private MediaFileBuilder compiler;

  /**
   * Non-null after the first redirect, which stops redirectErrorsToLog from replacing System.err a
   * second time.
   */
  private File errorLogFile;

  private Install4JApplication(boolean developmentMode) {
    super(developmentMode);
  }

  @Override
  @Nullable
  protected MessageFilter getMessageFilter() {
    return compiler;
  }

  @Override
  public String getRootPath() {
    return IMAGES_DIR_NAME;
  }

  @Override
  public URL findResource(String name) {
    // Tries the installer GUI image resolver first and falls back to the shared Resources
    // resolver; returns null if neither knows the name.
    URL imageUrl = InstallerGui.imageResolver.getImageUrl(name);
    if (imageUrl == null) {
      imageUrl = Resources.imageResolver.getImageUrl(name);
    }
    return imageUrl;
  }

  public File getCacheDirectory() {
    return dataDir;
  }

  public File getJresDir() {
    return jresDir;
  }

  public File getJreCacheDirectory() {
    return cachedJresDir;
  }

  public File getExtensionsDir() {
    return extensionsDir;
  }

  public File getLibDirectory() {
    // The home directory is workingDir. Before initDirectories it is null, and java.io.File then
    // treats "lib" as a relative path.
    return new File(getHomeDirectory(), "lib");
  }

  public String getVersion() {
    return versionInfo.getVersion();
  }

  public File getHomeDirectory() {
    return workingDir;
  }

  public File getUserSamplesDirectory() {
    return userDataDir;
  }

  public String getOutputDirectory() {
    return mediaDirectory;
  }

  public Map<KeystoreType, String> getKeyStorePasswords() {
    return platformValues;
  }

  public boolean isEvaluationMode() {
    return evaluationMode;
  }

  /**
   * Evaluation keys that were requested automatically are accepted only in the IDE.
   */
  public boolean isAutoEvalDisabled() {
    return !isIde();
  }

  /**
   * Returns the Apple ID option value stored by applyOptions.
   */
  public String getAppleId() {
    return projectPath;
  }

  /**
   * Returns the Apple ID password option value stored by applyOptions.
   */
  public String getAppleIdPassword() {
    return projectDirectory;
  }

  /**
   * Builds the query for the "sales" redirect. The description is URL-encoded as ISO-8859-1, so
   * spaces become "+", and the edition text comes from isMultiPlatform: a multi-platform license
   * ends with "(Multi-Platform Edition)".
   */
  public void requestNewEvaluationKey() {
    final EditionLicenseInfo settings = (EditionLicenseInfo)ApplicationContext.getInstance().getSettings();

    showRedirectUrl(
            "sales",
            "product=install4j&description=" +
            URLEncoder.encode("Request for new evaluation key regarding license #" + settings.getProductCode() + " (" +
                   (settings.isMultiPlatform() ? "Multi-Platform Edition" : "Windows Edition") + ")", StandardCharsets.ISO_8859_1));
  }

  /**
   * In the IDE the active window is brought to the front so the prompt is not hidden. Either
   * answer saves every open project first; "yes" checks the license again and "no" shows a notice
   * and exits. Outside the IDE the problem is logged and the application exits.
   */
  public void onLicenseShutdown(final String errorMessage) {
    if (isIde()) {
      Window activeWindow = Dialogs.getActiveWindow();
      if (activeWindow != null)
        activeWindow.toFront();
      if (InstallerGui.askEnum(activeWindow, "License server communication problem", errorMessage + "\n\nWould you like to try to connect again?", YesNo.YES, YesNo.NO, 3).isYes()) {
        disposeFrames();
        getInstance().checkLicense();
      } else {
        InstallerGui.showInfo(getActiveFrame(), "License server communication error", "Contact with the license server has been lost.\ninstall4j will now save your project and quit.", 0);
        disposeFrames();
        exitApplication();
      }
    } else {
      getInstance().info("License server is offline.");
      exitApplication();
    }
  }

  /**
   * Each open frame's status bar receives the phase and the persist flag.
   */
  @Override
  public void onPhaseChanged(UpdatePhase state, boolean persist) {
    // The state is stored before it is forwarded, so getUpdatePhase matches what the frames were given.
    this.currentState = state;
    for (ProjectFrame projectFrame : openFrames) {
      projectFrame.getStatusBar().updateStatus(state, persist);
    }
  }

  /**
   * Null until onPhaseChanged has been called once.
   */
  public UpdatePhase getUpdatePhase() {
    return currentState;
  }

  @Override
  public boolean isAutoCheck() {
    // Automatic update checks are disabled when the test property is set.
    return !isTestMode();
  }

  public boolean isSingleConnectionDownload() {
    return Boolean.getBoolean("install4j.singleConnectionDownload");
  }

  @Override
  public void setPercent(int modifiedCount) {
    for (ProjectFrame projectFrame : openFrames) {
      projectFrame.getStatusBar().onValue(modifiedCount);
    }
  }

  /**
   * Saves each open project with saveProject(true, false); the frames stay open and remain in
   * openFrames.
   */
  private void disposeFrames() {
    for (ProjectFrame projectFrame : openFrames) {
      projectFrame.saveProject(true, false);
    }
  }

  @Override
  public String getProductName() {
    // Returns UPDATES_URL, including any install4j.updatesUrl override.
    return UPDATES_URL;
  }

  @Override
  public String getUrl() {
    return CHANGELOG_URL;
  }

  @Override
  protected String getAppName() {
    return PRODUCT_NAME;
  }

  @Override
  public boolean isInstallAllowed() {
    // Installing is allowed only if every frame agrees to close; the check stops at the first
    // refusal.
    return allFramesClosable();
  }

  @Override
  public void onShutdown() {
    // Asks every frame to close, newest first.
    requestCloseAllFrames();
  }

  @Override
  public String getUpdaterId() {
    return "8016";
  }

  @Override
  public String getHint() {
    return "You can switch on auto-update checking again under Project->Preferences->Updates.";
  }

  @Override
  public List<String> getExtraArgs() {
    // Hands the same updates URL, including any system-property override, on as a single
    // -VupdatesUrl= argument.
    return Collections.singletonList("-VupdatesUrl=" + UPDATES_URL);
  }

  @Override
  public int getMuteId() {
    return 9;
  }

  /**
   * Prefers the active project frame; if no project frame is active it falls back to the last
   * active BaseFrame of any kind.
   */
  public BaseFrame getActiveFrame() {
    for (ProjectFrame frame : openFrames) {
      if (frame.isActive())
        return frame;
    }
    return BaseFrame.getLastActiveFrame();
  }

  @Override
  protected String getDistName() {
    return SAMPLES_DIR_NAME;
  }

  /**
   * In test mode it returns so the VM keeps running. Otherwise the order is: disconnect from the
   * license server, save settings through updateLicensing, shut down the Eclipse runtime, then
   * exit. The saving must come first because System.exit does not return.
   */
  public void exitApplication() {
    if (isTestMode()) {
      return;
    }
    LicenseClient.disconnect();
    updateLicensing();
    EclipseRuntime.shutdown();
    System.exit(0);
  }

  @Override
  protected LicenseConfig getLicenseManager() {
    // The application settings object serves as the license configuration.
    return ApplicationContext.getInstance().getSettings();
  }

  /**
   * A null path becomes the most recent project only if not in test mode, running as the IDE,
   * "open last project on startup" is on and the recent list is not empty. In every other case the
   * path is returned unchanged, possibly null.
   */
  @Override
  protected String resolveConfigPath(String path) {
    ApplicationContext applicationContext = ApplicationContext.getInstance();
    if (!isTestMode() && path == null && isIde() && applicationContext.isOpenLastProjectOnStartup() && applicationContext.getRecentProjects().size() > 0) {
      path = applicationContext.getRecentProjects().get(0);
    }
    return path;
  }

  @Override
  protected void initDirectories(File dataDirectory) {
    // The base directories are set first. dataDir must be assigned before initJresDirectories,
    // which places the cached JRE directory inside it.
    super.initDirectories(dataDirectory);

    this.dataDir = new File(Platform.cacheDir(), ApplicationContext.configDir);
    initJresDirectories();
    // In development "extensions" is resolved directly; otherwise it is
    // "../../default-dist/install4j/extensions".
    extensionsDir = resolveDirectory((isInDevelopment() ? "" : "../../default-dist/install4j/") + "extensions", true);
    workingDir = resolveDirectory(".", true);

    String docsDir = null;
    // The property name is spelled install4.noInstallerVariables; when it is set, the installer
    // variable lookup is skipped.
    if (!Boolean.getBoolean("install4.noInstallerVariables")) {
      docsDir = (String)Variables.getInstallerVariable("sys.docsDir");
    }
    // Falls back to user.home if the lookup was skipped or returned null. With docsDir D, the user
    // data folder is D/install4j/ followed by VERSION.
    if (docsDir == null) {
      docsDir = System.getProperty("user.home");
    }
    // Including VERSION gives each version its own user data folder.
    userDataDir = new File(docsDir, "install4j/" + VERSION);

    // Installs the default language bundle as the runtime message source once the directories are
    // known.
    Messages.setMessages(LanguageRegistry.getInstance().getDefaultBundle());
  }

  /**
   * If the current jres directory is missing, .tar.gz archives are copied from the jres folder of
   * the ".install4j8" data subdirectory. The copy runs at most once per missing directory, because
   * mkdirs creates the target and later starts skip the block. A file that fails to copy is
   * printed and skipped, and nothing is copied if listing fails or mkdirs returns false.
   */
  private void initJresDirectories() {
    jresDir = new File(Platform.dataSubdir(ApplicationContext.configDir), JRES_DIR_NAME);
    if (!jresDir.isDirectory()) {
      File legacyJresDirectory = new File(Platform.dataSubdir(".install4j" + 8), JRES_DIR_NAME);
      if (legacyJresDirectory.isDirectory()) {
        final File[] files = legacyJresDirectory.listFiles((dir, name) -> name.endsWith(".tar.gz"));
        if (files != null && jresDir.mkdirs()) {
          for (File file : files) {
            try {
              FileUtils.copyFile(file, new File(jresDir, file.getName()));
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
    // Set on every path, whether or not the migration ran.
    cachedJresDir = new File(dataDir, CACHED_JRES_DIR_NAME);
  }

  /**
   * Only acts if the class's classpath root is available and no redirect has happened yet. It
   * sends System.err to a file in java.io.tmpdir through an autoflushing PrintStream, so each
   * println is written out at once.
   */
  void redirectErrorsToLog() {
    if (ClasspathRoot.forClass(Install4JApplication.class).isAvailable() && errorLogFile == null) {
      errorLogFile = new File(System.getProperty("java.io.tmpdir"), ERROR_LOG_FILE_NAME);
      System.setErr(new PrintStream(new BufferedOutputStream(new LazyFileOutputStream(errorLogFile.getPath())), true));
    }
  }

  /**
   * Only logs the release and media directory overrides in verbose mode; the values are applied
   * elsewhere.
   */
  @Override
  protected void checkConfig(VersionedConfig versionedConfig) {
    if (release != null) {
      verbose("Overriding application version with " + release);
    }
    if (mediaDirectory != null) {
      verbose("Overriding media directory with " + mediaDirectory);
    }
  }

  @Override
  protected void startConfig(VersionedConfig config) {
    ProjectConfig pc = (ProjectConfig)config;

    // Skipped when VERSION starts with "@". Otherwise it warns when the project was saved
    // by a newer version than this one.
    if (!VERSION.startsWith("@") && !VersionCheck.checkCompatible(pc.getVersion(), VERSION)) {
      warning("The version " + VERSION + " of this install4j installation is lower than the version " + pc.getVersion() + " of the IDE that saved the config file.", "compilerVersion");
    }

    // Null means no explicit selection and is passed as such to the builder. When ids and a filter
    // are both given, the id list is built first and filterMediaFiles then removes entries whose
    // tag is not in the filter.
    List<AbstractInstallerConfig> mediaFiles = null;
    if (useDefaultMedia) {
      mediaFiles = pc.getBeansSection().getSelectedBuildIds();
    } else if (mediaFileIds != null) {
      mediaFiles = new ArrayList<AbstractInstallerConfig>();
      for (String mediaFileId : mediaFileIds) {
        final AbstractInstallerConfig mediaFile = pc.getBundlesSection().findItem(mediaFileId);
        if (mediaFile == null) {
          warning("Could not find media file with id " + mediaFileId + ".", "mediaFileNotFound");
        } else {
          mediaFiles.add(mediaFile);
        }
      }
    } else if (mediaFileFilter != null) {
      // A copy of all items, so filterMediaFiles removes entries from this list and not from the
      // project's own list.
      mediaFiles = new ArrayList<AbstractInstallerConfig>(pc.getBundlesSection().getItems());
    }
    // The current selection, or every media file if there is none, is narrowed by
    // BuildType.selectPlatformItem; a null result ends with an error.
    if (testInstaller) {
      mediaFiles = BuildType.selectPlatformItem(mediaFiles != null ? mediaFiles : pc.getBundlesSection().getItems());
      if (mediaFiles == null) {
        exitWithError("No suitable installer media file was found.");
      }
    }

    if (mediaFiles != null) {
      filterMediaFiles(mediaFiles);
    }

    // Warns for each id that matches no media file, but not for the null key. Then non-overridable
    // system variables are removed from every entry, including the null-key map.
    if (variablesByMediaFile != null) {
      for (String mediaFileId : variablesByMediaFile.keySet()) {
        if (mediaFileId != null && pc.getBundlesSection().findItem(mediaFileId) == null) {
          warning("Variables were specified for unknown media file id " + mediaFileId + ".", "variablesForUnknownMediaFile");
        }
        removeOverriddenVariables(variablesByMediaFile.get(mediaFileId));
      }
    }

    // The options bundle the build type and the command-line flags; the builder starts with an
    // empty map of certificate stores per keystore type.
    compiler = new MediaFileBuilder(pc, this, new BuildOptions(getBuildType(), isVerbose(), isPreserve(), dryRun, keepBuildFiles, screencastMode, debug, evaluationMode), mediaFiles, new EnumMap<KeystoreType, CertificateStore>(KeystoreType.class));

    try {
      compiler.build();
    } catch (BuildException bex) {
      if (isVerbose()) {
        bex.printStackTrace(System.err);
      }
      exitWithError("compilation failed. Reason: " + bex.getMessage());
    } catch (InterruptedException | CancelException e) {
      exitWithError("compilation was interrupted.");
    }
  }

  /**
   * Priority order: test installer, then the isTest dry run, then the
   * install4j.compileLaunchersOnly property, then a full build. When the test-installer flag and
   * isTest are both true, the result is TEST_INSTALLER.
   */
  private BuildType getBuildType() {
    if (testInstaller) {
      return BuildType.TEST_INSTALLER;
    }
    if (isTest()) {
      return BuildType.DRY_RUN;
    }
    if (Boolean.getBoolean("install4j.compileLaunchersOnly")) {
      return BuildType.LAUNCHERS_ONLY;
    }
    return BuildType.BUILD;
  }

  /**
   * Does nothing without a filter; otherwise it removes, through the iterator, every entry whose
   * element tag is not listed.
   */
  private void filterMediaFiles(List<AbstractInstallerConfig> mediaFiles) {
    if (mediaFileFilter != null) {
      for (Iterator<AbstractInstallerConfig> it = mediaFiles.iterator(); it.hasNext(); ) {
        AbstractInstallerConfig c = it.next();
        if (!isSelectedMediaId(c.getElementTag()))
          it.remove();
      }
    }
  }

  /**
   * Exact, case-sensitive match against each filter entry; an empty filter array matches nothing,
   * so every entry would be removed.
   */
  private boolean isSelectedMediaId(String mediaId) {
    for (String filter : mediaFileFilter) {
      if (mediaId.equals(filter))
        return true;
    }
    return false;
  }

  /**
   * Removes names that are compiler variables but not in the overridable set, with a warning for
   * each. Removing through the iterator avoids a ConcurrentModificationException on the key set.
   */
  private void removeOverriddenVariables(Map<String, Variable> variablesForMediaFile) {
    for (Iterator<String> it = variablesForMediaFile.keySet().iterator(); it.hasNext(); ) {
      String variableName = it.next();
      if (VariableResolver.COMPILER_VARIABLE_NAMES.contains(variableName) && !VariableResolver.OVERRIDABLE_VARIABLE_NAMES.contains(variableName)) {
        warning("The variable \"" + variableName + "\" is a system variable that cannot be overridden.", "overriddenSystemVariable");
        it.remove();
      }
    }
  }

  @Override
  protected String getSplashMessage() {
    return "Opening main window ...";
  }

  /**
   * Does nothing beyond initialization when headless. On macOS, a file announced before any frame
   * exists becomes configPath, which applyConfig opens later. Any later file is opened on the
   * event thread, because the listener may be called from another thread and Swing frames must be
   * created there. On macOS, quit closes all frames and About shows the about panel for the active
   * frame.
   */
  @Override
  protected void runGuiMode() {
    InstallerGui.initialize();
    HtmlUtil.setResolver(this);
    if (!UiStyles.isHeadless()) {
      StartupNotification.registerStartupListener(arg -> {
        if (Util.isMacOS() && openFrames.size() == 0) {
          // no frame is open yet, so the file becomes the project opened at startup
          configPath = arg;
        } else {
          SwingUtilities.invokeLater(() -> {
            if (Util.isMacOS()) {
              openProjectFile(arg);
            } else {
              List<String> args = new ArrayList<String>();
              Strings.objectsEqual(args, arg);
              for (String argument : args) {
                openProjectFile(argument);
              }
            }
          });
        }
      });
      StartupNotification.setHandleQuit(false);
      if (Util.isMacOS()) {
        VersionSpecificHelper.setMacQuitHandler(() -> getInstance().requestCloseAllFrames());
        VersionSpecificHelper.setMacAboutHandler(() -> new AboutPanel(getInstance().getActiveFrame()).setVisible(true));
      }
    }
  }

  /**
   * An empty license key triggers key handling before any project opens. In development an
   * in-process application is launched, variable replacement is switched off, and the key is read
   * again; if it is still empty the application exits.
   */
  @Override
  protected void applyConfig(VersionedConfig config) {
    ApplicationContext applicationContext = ApplicationContext.getInstance();
    GUIHelper.setBrowserExecutable(applicationContext.getBrowserCommand());
    if (applicationContext.getSettings().getKey().equals("")) {
      if (isInDevelopment()) {
        ApplicationLauncher.launchApplicationInProcess("7712", null, null, ApplicationLauncher.WindowMode.FRAME, null);
        InstallerVariables.setReplaceI18nVariables(false);
        InstallerVariables.setReplaceInstallerAndCompilerVariables(false);
        if (applicationContext.getSettings().getKey().equals("")) {
          exitApplication();
        }
      } else {
        GUIHelper.invokeOnEDT(() -> {
          final LicenseKeyPanel licenseKeyPanel = new LicenseKeyPanel();
          licenseKeyPanel.setVisible(true);
          if (licenseKeyPanel.isAccepted()) {
            exitApplication();
          }
        });
      }
    }

    // Opening the start project is queued on the event thread; any exception there shows an error
    // dialog with the stack trace and ends the VM with status 1.
    SwingUtilities.invokeLater(() -> {
      try {
        UiStyles.preloadAlertFont();
        // The path may be the recent project chosen by resolveConfigPath or a file set by the
        // startup listener on macOS.
        openProjectFile(getInstance().getConfigPath());
      } catch (Exception ex) {
        ex.printStackTrace();
        ErrorDialog ed = new ErrorDialog(null);
        ed.setStackTrace(Strings.stackTraceOf(ex));
        ed.setMessage("An error occurred while starting the install4j IDE:");
        ed.setVisible(true);
        System.exit(1);
      }
    });
  }

  /**
   * Files open in FIFO order, one per call to onProjectOpened. This call starts only the first.
   */
  public void queueFiles(List<String> args) {
    pendingFiles.addAll(args);
    onProjectOpened();
  }

  /**
   * Opens at most one queued file per call, removing it from the front on the event thread; an
   * empty queue does nothing.
   */
  public void onProjectOpened() {
    if (pendingFiles.size() == 0) {
      return;
    }
    SwingUtilities.invokeLater(() -> openProjectFile(pendingFiles.remove(0)));
  }

  public void openProjectFile(final String projectPath) {
    openProject(projectPath, null);
  }

  /**
   * An existing frame for the path, matched by canonical file, is brought to the front and the
   * callback runs at once. Otherwise a new frame is made, with the flag true only when no frame is
   * open yet, shown and appended to openFrames, and the callback goes to its constructor.
   */
  public void openProject(final String projectPath, final ProjectFrame.OpenCallback openCallback) {
    ProjectFrame projectFrame = findFrame(projectPath);
    if (projectFrame == null) {
      projectFrame = new ProjectFrame(projectPath, openCallback, openFrames.size() == 0);
      projectFrame.setVisible(true);
      openFrames.add(projectFrame);
    } else {
      projectFrame.toFront();
      if (openCallback != null) {
        openCallback.run(projectFrame);
      }
    }
  }

  /**
   * Only command-line runs report a missing key here; in the IDE nothing happens in this method.
   */
  @Override
  protected void onNoLicenseKey() {
    if (!isIde()) {
      showLicenseError("Please run the command line executable with the -L [license key] option or open the " + PRODUCT_NAME + " IDE to enter a license key.", false);
    }
  }

  /**
   * Appends a hint that depends on the mode. On the command line an invalid key gives "Your
   * license key is invalid. Please run the install4j GUI to enter a valid license key."
   */
  private void showLicenseError(String verifyLicenseString) {
    showLicenseError(isIde() ? verifyLicenseString + " Please check your key." : verifyLicenseString + " Please run the " + PRODUCT_NAME + " GUI to enter a valid license key.", true);
  }

  @Override
  protected void onLicenseInvalid() {
    showLicenseError("Your license key is invalid.");
  }

  @Override
  protected void onLicenseBlocked() {
    showLicenseError("Your license key is only valid for a previous major release of " + PRODUCT_NAME + ".");
  }

  @Override
  protected void onLicenseUpgradeRequired() {
    showLicenseError("Your license key is only valid for a more recent major release of " + PRODUCT_NAME + ".");
  }

  @Override
  protected void onLicenseExpired() {
    showLicenseError("Your license key is only valid for a different product.");
  }

  /**
   * In the IDE the dialog choice decides. Purchase and new-key requests open the browser and then
   * exit, entering a key calls the two-argument showLicenseError with a null message, and any
   * other choice exits. On the command line only the message is shown.
   */
  @Override
  protected void onLicenseEvaluation() {
    if (isIde()) {
      ExpiredOption expiredOption = ExpiredDialog.choose(getIcons());
      switch (expiredOption) {
        case PURCHASE:
          openPurchaseUrl();
          exitApplication();
          break;
        case REQUEST_NEW_KEY:
          requestNewEvaluationKey();
          exitApplication();
          break;
        case ENTER_KEY:
          showLicenseError(null, true);
          break;
        default:
          exitApplication();
          break;
      }
    } else {
      showLicenseError("The license key has expired. Please run the " + PRODUCT_NAME + " GUI to enter a new license key.", false);
    }
  }

  public void openPurchaseUrl() {
    Util.showUrl(ORDER_URL);
  }

  /**
   * Skipped when install4j.dontSaveConfig is set. Otherwise the current browser command is stored
   * and the settings are saved; failures are printed, not thrown, so exitApplication still goes on
   * to exit.
   */
  @Override
  public void updateLicensing() {
    if (!Boolean.getBoolean("install4j.dontSaveConfig")) {
      try {
        ApplicationContext applicationContext = ApplicationContext.getInstance();
        applicationContext.setBrowserCommand(GUIHelper.getBrowserExecutable());
        applicationContext.save();
      } catch (Exception e) {
        e.printStackTrace(System.err);
      }
    }
  }

  @Override
  protected AbstractConfig getConfigModel() {
    return ApplicationContext.getInstance();
  }

  @Override
  protected String getPlatformName() {
    return PRODUCT_NAME;
  }

  @Override
  protected List<Image> getIcons() {
    return InstallerGui.WINDOW_ICONS;
  }

  @Override
  protected LicenseDialog getLicenseDialog() {
    return new EditionDialogProvider();
  }

  @Override
  protected boolean isTemplateMode() {
    return true;
  }

  @Override
  protected VersionedConfig loadConfig(String path) throws IOException, JDOMException {
    // Passes the command-line variables and the release override to the project loader.
    return ProjectConfig.loadProject(path, variablesByMediaFile, release);
  }

  @Override
  protected CommandLineHandler createCommandLineHandler() {
    return new Install4JCommandLine();
  }

  /**
   * The base options are applied first. The multi-platform option wins over the Windows option,
   * and a Windows-edition value of true sets floating multi-platform to false. Returns true when
   * either edition option is given, otherwise the base result.
   */
  @Override
  protected boolean applyLicenseOptions(CommandLineHandler.CommandLineOptions options) {
    final boolean res = super.applyLicenseOptions(options);
    final Install4JCommandLine.CommandLineOptions cmd = (Install4JCommandLine.CommandLineOptions)options;
    Boolean multiPlatform = cmd.getMultiPlatformEdition();
    Boolean windowsEdition = cmd.getWindowsEdition();
    if (multiPlatform != null) {
      ApplicationContext.getInstance().setFloatingMultiPlatform(multiPlatform);
      return true;
    }
    if (windowsEdition != null) {
      ApplicationContext.getInstance().setFloatingMultiPlatform(!windowsEdition);
      return true;
    }
    return res;
  }

  /**
   * Listing media types prints them and exits with status 0 before any other field is set. Each
   * remaining field takes the value of one parsed option and is read later by startConfig,
   * getBuildType or the getters.
   */
  @Override
  protected void applyOptions(CommandLineHandler.CommandLineOptions options) {
    mediaDirectory = options.getDestination();
    Install4JCommandLine.CommandLineOptions cmd = (Install4JCommandLine.CommandLineOptions)options;
    if (cmd.isListMediaTypes()) {
      Install4JCommandLine.printMediaTypes();
      System.exit(0);
    }
    testInstaller = cmd.isIncremental();
    debug = cmd.isDebug();
    dryRun = cmd.isFaster();
    keepBuildFiles = cmd.isDisableSigning();
    screencastMode = cmd.isDisableBundling();
    evaluationMode = cmd.isDisableNotarization();
    projectPath = cmd.getAppleId();
    projectDirectory = cmd.getAppleIdPassword();
    platformValues.put(KeystoreType.WINDOWS, cmd.getWinKeystorePassword());
    platformValues.put(KeystoreType.MACOS, cmd.getMacKeystorePassword());
    mediaFileFilter = cmd.getMediaTypes();
    mediaFileIds = cmd.getBuildIds();
    useDefaultMedia = cmd.isBuildSelected();
    variablesByMediaFile = cmd.getVariables();
  }

  /**
   * Returns the config of an open frame whose file equals the path by File.equals, which compares
   * paths without making them canonical; otherwise it loads a separate copy from disk.
   */
  public synchronized ProjectConfig findOrLoadProject(String filePath) throws IOException, JDOMException {
    final File file = new File(filePath);
    for (ProjectFrame projectFrame : openFrames) {
      final ProjectConfig projectConfig = projectFrame.initWindow();
      if (projectConfig.getFile().equals(file)) {
        return projectConfig;
      }
    }
    return ProjectConfig.loadFromPath(filePath);
  }

  /**
   * Same path match as findOrLoadProject, but returns null instead of loading when no open frame
   * matches.
   */
  public ProjectConfig findOpenProject(String filePath) {
    final File file = new File(filePath);
    for (ProjectFrame projectFrame : openFrames) {
      final ProjectConfig projectConfig = projectFrame.initWindow();
      if (projectConfig.getFile().equals(file)) {
        return projectConfig;
      }
    }
    return null;
  }

  /**
   * Compares canonical files, so different spellings of the same path match. An IOException for
   * one frame skips only that frame, and a null path returns null.
   */
  public ProjectFrame findFrame(String filePath) {
    if (filePath != null) {
      for (ProjectFrame projectFrame : openFrames) {
        try {
          File file = new File(filePath).getCanonicalFile();
          if (projectFrame.initWindow().getFile().getCanonicalFile().equals(file)) {
            return projectFrame;
          }
        } catch (IOException ignored) {
        }
      }
    }
    return null;
  }

  /**
   * Iterates a reversed copy, newest frame first, and stops at the first frame that refuses to
   * close.
   */
  public boolean allFramesClosable() {
    List<ProjectFrame> list = new ArrayList<>(openFrames);
    Collections.reverse(list);
    for (ProjectFrame projectFrame : list) {
      if (!projectFrame.confirmClose()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Works on a copy, so openFrames can change while frames close without breaking the loop.
   */
  public void requestCloseAllFrames() {
    List<ProjectFrame> list = new ArrayList<ProjectFrame>(openFrames);
    Collections.reverse(list);
    for (ProjectFrame projectFrame : list) {
      projectFrame.closeWindow();
    }
  }

  /**
   * Each remaining open project listed after the closed one is moved to the closed one's index, so
   * open projects move up past it. With recent [A, B, C], closing A while B and C stay open gives
   * [B, A, C], then [C, B, A]. Closing the last frame exits the application.
   */
  public void closeFrame(ProjectFrame projectFrame) {
    projectFrame.setVisible(false);
    openFrames.remove(projectFrame);
    List<String> recentProjects = ApplicationContext.getInstance().getRecentProjects();
    final String filePath = projectFrame.initWindow().getFilePath();
    int index = recentProjects.indexOf(filePath);
    if (index >= 0) {
      for (ProjectFrame frame : openFrames) {
        int newIndex = recentProjects.indexOf(frame.initWindow().getFilePath());
        if (newIndex > index) {
          recentProjects.add(index, recentProjects.remove(newIndex));
        }
      }
    }
    if (openFrames.size() == 0) {
      exitApplication();
    }
  }

  /**
   * A null file gets a new map that is not cached; any other file gets the same map on every call.
   */
  public Map<KeystoreType, CertificateStore> getVariablesFor(File projectFile) {
    if (projectFile == null)
      return new EnumMap<>(KeystoreType.class);

    return variablesCache.computeIfAbsent(projectFile, f -> new EnumMap<>(KeystoreType.class));
  }

  @Override
  protected File getConfigFile() {
    // The config file is i4jruntime.jar in the resource directory.
    return new File(getResourceDir(), "i4jruntime.jar");
  }

  /**
   * macOS uses a fixed path under the user's preferences folder. Elsewhere the path is
   * bin/install4j.vmoptions under the home directory, made absolute; before initDirectories the
   * home is null and the path resolves against the current directory.
   */
  @NotNull
  public static String getVmOptionsLocation() {
    if (Util.isMacOS()) {
      return "~/Library/Preferences/install4j.vmoptions";
    } else {
      return new File(getInstance().getHomeDirectory(), "bin/install4j.vmoptions").getAbsolutePath();
    }
  }
}
