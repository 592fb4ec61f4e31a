/*
 * Static helpers shared by the Windows media builders: they map the JRE bit type to platform ids
 * and bitness, list the native libraries to ship, build launcher executables, and run the
 * post-processor and code signing. writeLauncher is the main path. It sets 64-bit mode, builds the
 * executable into a temp file and passes it through signExecutable, which runs the post-processor
 * and then signs. It then attaches the executable to the launcher's parent entry under an .exe
 * name and generates a vmoptions file beside it.
 */
package com.install4j.jre;

import com.welneria.internal.io.ProcessStreamCapture;
import com.welneria.internal.util.ChainedRange;
import com.welneria.internal.util.Strings;
import com.welneria.internal.util.TextUtils;
import com.melmedor.Logger2;
import com.melmedor.Markup;
import com.melmedor.config.MelmedorProject;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.ExeBuilder;
import com.install4j.Install4JApplication;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build2.KeystoreType;
import com.install4j.build2.LauncherSupport;
import com.install4j.build2.TreeNode2;
import com.install4j.build2.VmOptionsGenerator;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.CertificateStore;
import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.TimestampClient;
import com.install4j.codesign.ExecutableSigner;
import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.JreBitType;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.jdk.spi.CommonPlatforms;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.installer.config.Bitness;
import com.install4j.runtime.installer.platform.win32.Common;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;

public class WindowsInstallerHelper {

  public static final String WINDOWS_X32 = "windows-x32";
  public static final String WINDOWS_X64 = "windows-x64";

  private final static String DELETER_EXE = "i4jdel.exe";
  public static final String ADD_OPENS_FLAG = " --add-opens java.desktop/sun.awt.windows=ALL-UNNAMED";

  public static String getPlatformId(JreBitType bitType) {
    // Only ONLY_64 maps to the x64 id; null and every other value give the x32 id. getJdkPlatform
    // instead treats only ONLY_32 as 32-bit, so the two disagree for null and for any value
    // besides ONLY_32 and ONLY_64.
    return bitType == JreBitType.ONLY_64 ? WINDOWS_X64 : WINDOWS_X32;
  }

  public static boolean isWindowsPlatform(String platform) {
    // platform must not be null, and the comparison is exact and case-sensitive.
    return platform.equals(WINDOWS_X64) || platform.equals(WINDOWS_X32);
  }

  /**
   * For a 64-bit launcher the resource file carries a .64 suffix but keeps the plain library name,
   * so it installs under the same name as the 32-bit file. The deleter executable is always
   * appended last, unchanged for both bit widths.
   */
  public static List<WindowsLibrary> getLibraryFiles(boolean amd64Launcher) {
    File resourceDir = Install4JApplication.getInstance().getResourceDir();
    List<WindowsLibrary> result = new ArrayList<>();
    for (int i=0; i<1; i++) {
      if (amd64Launcher) {
        result.add(new WindowsLibrary(new File(resourceDir, Common.getWinLibraryFilename(i) + ".64"), Common.getWinLibraryFilename(i)));
      } else {
        result.add(new WindowsLibrary(new File(resourceDir, Common.getWinLibraryFilename(i))));
      }
    }
    result.add(new WindowsLibrary(new File(resourceDir, DELETER_EXE)));

    return result;
  }

  /**
   * Placeholders recognised inside post-processor arguments; each occurrence is replaced with the
   * absolute path of the executable or of the output file.
   */
  private static final String EXECUTABLE_PLACEHOLDER = "$EXECUTABLE";
  private static final String OUTFILE_PLACEHOLDER = "$OUTFILE";

  public static void writeLauncher(LauncherConfig launcherConfig, ChainedRange progressProvider, InstallerBuilder installerBuilder, AbstractInstallerConfig installerConfig, List<String> vmopts) throws BuildException, InterruptedException, IOException {
    MelmedorProject melmedorProject = launcherConfig.getSettings();
    melmedorProject.getLauncherSettings().setAmd64(installerConfig.getJreBitType() == JreBitType.ONLY_64);

    // The launcher is built into a temp .bin file in the media directory and gets its .exe name
    // only when it is added to the tree.
    File exeFile = File.createTempFile("launcher", ".bin", installerBuilder.getMediaFile());
    ExeBuilder builder = createLauncherBuilder(launcherConfig, progressProvider, installerBuilder.getLogger(), installerBuilder, installerConfig, installerBuilder.getRootEntry());
    builder.buildTo(exeFile, new File(installerBuilder.getMediaFile(), "launcher" + launcherConfig.getId()));
    // Post-processing and signing happen before the file is attached, so the tree references the
    // processed file.
    signExecutable(exeFile, installerBuilder);

    TreeNode2 parentEntry = LauncherSupport.resolveEntry(launcherConfig, installerBuilder, installerBuilder.getRootEntry());
    ExecutableSettings launcherSettings = melmedorProject.getLauncherSettings();
    parentEntry.addFileAtPath(launcherSettings.getName(true) + ".exe",
            exeFile, true);

    String exportedVmOptionsPath = launcherSettings.getName(true) + ".vmoptions";
    boolean vmOptionsGenerated = new VmOptionsGenerator(installerBuilder).generateVmOptions(parentEntry, launcherConfig, exportedVmOptionsPath, true);
    if (vmOptionsGenerated) {
      // The path recorded is the vmoptions child's path inside the tree, not the bare file name
      // used to create it.
      vmopts.add(parentEntry.getChild(exportedVmOptionsPath).getPath());
    }
  }

  private static ExeBuilder createLauncherBuilder(final LauncherConfig launcherConfig, final ChainedRange progressProvider,
                                                  Logger2 logger,
                                                  InstallerBuilder installerBuilder,
                                                  AbstractInstallerConfig installerConfig,
                                                  TreeNode2 rootEntry) {
    Logger2 filteredLogger = logger;
    // When a progress range is given, the logger is wrapped so that only verbose and warning
    // messages pass and progress is remapped into that range. Without a range, the caller's logger
    // is used as is.
    if (progressProvider != null) {
      filteredLogger = new FilteredProgressListener(logger, progressProvider, true);
    }
    MediaFileBuilder context = installerBuilder.getContext();
    // Java options from the environment are ignored when the launcher config is read-only or
    // modified, or when the ignoreJavaOptionsEnvVar property is set.
    boolean ignoreJavaOptionsEnvVar = launcherConfig.isReadOnly() || launcherConfig.isModified() || context.getBooleanProperty("ignoreJavaOptionsEnvVar", false);
    return new LauncherExeBuilder(launcherConfig, installerBuilder, context.getJavaModuleMode(installerBuilder.getRuntimeBundle(), installerConfig) == MediaFileBuilder.JavaModuleMode.JAVA9_PLUS_ALWAYS, filteredLogger, context, rootEntry, ignoreJavaOptionsEnvVar);
  }

  /**
   * Runs the configured post-processor command on the executable, and returns at once when
   * post-processing is disabled or the command is blank. If an argument contains $OUTFILE, the
   * tool writes to a temp file that replaces the executable on success.
   */
  private static void runPostProcessor(File exeFile, InstallerBuilder installerBuilder) throws BuildException, IOException {
    AbstractInstallerConfig projectSettings = installerBuilder.getProject();
    File projectFile = installerBuilder.getContext().getProjectConfig().getFile();
    // projectDirectory stays null for a project without a file, and ProcessBuilder then runs the
    // process in the current working directory.
    File projectDirectory = null;
    if (projectFile != null) {
      projectDirectory = projectFile.getParentFile();
    }
    Logger2 logger = installerBuilder.getLogger();

    if (!projectSettings.isRunPostProcessor()) return;
    String postProcessor = projectSettings.getPostProcessor(true).trim();
    if (postProcessor.length() == 0) return;
    logger.info("Running post-processor");

    List<String> cmdLineArgs = new ArrayList<>();
    TextUtils.splitInto(cmdLineArgs, postProcessor);

    String exeFileName = exeFile.getAbsolutePath();
    // Without an $OUTFILE argument, the output name is the executable itself, so both placeholders
    // resolve to the same path.
    String outputName = exeFile.getAbsolutePath();
    File tmpFile = null;

    ListIterator<String> iterator = cmdLineArgs.listIterator();
    while (iterator.hasNext()) {
      String current = iterator.next();
      if (current.contains(OUTFILE_PLACEHOLDER)) {
        tmpFile = File.createTempFile("signed", ".exe", exeFile.getParentFile());
        outputName = tmpFile.getAbsolutePath();
      }
      // The placeholder is escaped because $ is a regex anchor, and quoteReplacement keeps
      // backslashes in Windows paths from being read as group references. Example: /out:$OUTFILE
      // with a temp file C:\m\signed123.exe becomes /out:C:\m\signed123.exe.
      current = current.replaceAll("\\" + EXECUTABLE_PLACEHOLDER, Matcher.quoteReplacement(exeFileName));
      current = current.replaceAll("\\" + OUTFILE_PLACEHOLDER, Matcher.quoteReplacement(outputName));
      iterator.set(current);
    }

    logger.verbose("Post-processor command is " + Markup.quote(Strings.joinArray(cmdLineArgs.toArray(new String[0]))));

    boolean errorOccurred = false;
    boolean failOnError = projectSettings.isFailOnPostProcessorError();
    try {
      Process process = new ProcessBuilder(cmdLineArgs).directory(projectDirectory).start();
      StringBuffer buffer = new StringBuffer();

      ProcessStreamCapture.capture(process, buffer, false);
      try {
        int returnValue;
        returnValue = process.waitFor();
        // A non-zero exit code is logged as a warning and marks the run as failed.
        if (returnValue != 0) {
          logger.warning("Post-processor returned " + returnValue, "postProcessorExitCode");
          errorOccurred = true;
        }
      } catch (InterruptedException e) {
        errorOccurred = true;
        e.printStackTrace();
      }
      // Captured output is logged at info level only when the failure will abort the build;
      // otherwise it goes to verbose.
      if (buffer.length() > 0) {
        if (failOnError && errorOccurred) {
          logger.info(buffer.toString());
        } else {
          logger.verbose(buffer.toString());
        }
      }

    } catch (IOException exception) {
      // A process that cannot be started counts as a failure, just like a non-zero exit.
      logger.warning("Could not run post-processor: " + exception.getMessage(), "postProcessorNotExecuted");
      errorOccurred = true;
    }

    // The temp output replaces the executable only when the tool succeeded. On failure the
    // original executable is kept, and the temp file is not removed.
    if (!errorOccurred && tmpFile != null) {
      if (!exeFile.delete()) {
        throw new IOException("Could not delete " + exeFile);
      }
      if (!tmpFile.renameTo(exeFile)) {
        throw new IOException("Could not rename " + tmpFile + " to " + exeFile);
      }
    }

    // Failures abort the build only when the project asks for it; otherwise the build goes on
    // after the warning.
    if (errorOccurred && failOnError) {
      throw new BuildException("Post-processor failed");
    }

  }

  /**
   * The post-processor runs before signing, so the signature covers the post-processed bytes.
   * Signing is skipped when no Windows code signer is configured, and certificate source errors
   * become BuildExceptions.
   */
  public static void signExecutable(File exeFile, InstallerBuilder installerBuilder) throws BuildException, IOException {
    runPostProcessor(exeFile, installerBuilder);
    MediaFileBuilder context = installerBuilder.getContext();
    CertificateStore codeSigner = context.getCodeSigner(KeystoreType.WINDOWS, installerBuilder.getLogger());
    if (codeSigner != null) {
      installerBuilder.getLogger().info("Signing executable");
      try {
        DigestAlgorithm digestAlgorithm = getDigest(context);
        codeSigner.verifyDigest(digestAlgorithm);
        ExecutableSigner executableSigner = new ExecutableSigner(codeSigner, digestAlgorithm, isCommercialSigning(context),
                createTimestampSettings(context), installerBuilder.getLogger());
        executableSigner.signFile(exeFile);
      } catch (CertificateSourceException e) {
        throw new BuildException(e);
      }
    }
  }

  static DigestAlgorithm getDigest(MediaFileBuilder context) {
    // The winDigest property wins, then the prefixed winDigest property, then the SHA2 display
    // name.
    return DigestAlgorithm.fromName(context.getStringProperty("winDigest",
            context.getStringProperty("install4j.winDigest", DigestAlgorithm.SHA2.getDisplayName())));
  }

  static boolean isCommercialSigning(MediaFileBuilder context) {
    return context.getBooleanProperty("commercialSigning", false);
  }

  static TimestampClient createTimestampSettings(MediaFileBuilder context) {
    // Timestamping is tried once outside the IDE and three times when the application reports it
    // runs inside the IDE.
    int retries = !Install4JApplication.getInstance().isIde() ? 1 : 3;
    // The timestampUrl property overrides the default list of two semicolon-separated timestamp
    // services.
    String commaSeparatedTimestampUrls = context.getStringProperty("timestampUrl", "http://timestamp.digicert.com;http://timestamp.globalsign.com/?signature=sha2");
    return new TimestampClient(commaSeparatedTimestampUrls, context, retries);
  }

  public static boolean checkIcons( List<File> icons, Logger2 logger) {
    // icons must not be null. An empty list only logs a warning and returns false.
    if (icons.size() == 0) {
      logger.warning("No icon images have been configured. Using standard icon.\nPlease add at least an image in the list of icons or use an ICO file.", "windowsNoIconImages");
      return false;
    }
    return true;
  }

  static void applyVersionInfo(ProjectConfig config, ExecutableSettings settings, Application application) {
    com.melmedor.b.config.LauncherSettings versionInfo = settings.getVersionInfo();
    versionInfo.setGenerateVersionInfo(true);
    versionInfo.setCompanyName(config.getApplicationsSection().getPublisher(true));
    versionInfo.setLegalCopyright(config.getApplicationsSection().getPublisher(true));
    versionInfo.setFileDescription(config.getApplicationsSection().getFileDescription(true));
    versionInfo.setInternalName(config.getApplicationsSection().getInternalName(true));
    versionInfo.setLegalTrademarks(config.getApplicationsSection().getLegalTrademarks(true));
    if (application.isCustomizeVersionInfo()) {
      String str = application.getVersionInfoCopyright().trim();
      if (str.length() > 0) {
        versionInfo.setLegalCopyright(str);
      }
      str = application.getVersionInfoFileDescription().trim();
      if (str.length() > 0) {
        versionInfo.setFileDescription(str);
      }
      str = application.getVersionInfoInternalName().trim();
      if (str.length() > 0) {
        versionInfo.setInternalName(str);
      }
      str = application.getVersionInfoFileVersion().trim();
      if (str.length() > 0) {
        versionInfo.setFileVersion(str);
      }
      str = application.getVersionInfoProductName().trim();
      if (str.length() > 0) {
        versionInfo.setProductName(str);
      }
    }
  }

  static Bitness toBitness(JreBitType jreBitType) {
    // Null and any value other than ONLY_32 or ONLY_64 map to UNDEFINED.
    if (jreBitType != null) {
      switch ( jreBitType ) {
        case ONLY_32: return Bitness.BIT32;
        case ONLY_64: return Bitness.BIT64;
      }
    }
    return Bitness.UNDEFINED;
  }

  public static void applyCustomApplication( MediaFileBuilder context, ApplicationConfig config, LauncherConfig launcherConfig ) {
    // The bean must be a CustomApplication; any other type fails the cast with a
    // ClassCastException.
    CustomApplication customApplication = (CustomApplication) config.getOrInstantiateBean();
    ExecutableSettings launcherSettings = launcherConfig.getSettings().getLauncherSettings();
    applyVersionInfo(context.getProjectConfig(), launcherSettings, customApplication);
    // The customApplicationSingleInstance property, when set, overrides the bean's single-instance
    // choice.
    launcherSettings.setSingleInstance(context.getBooleanProperty("customApplicationSingleInstance", customApplication.isSingleInstance()));
  }

  public static ExecutableMode getLauncherType( Application application ) {
    return application.isWindowsConsoleExecutable() ? ExecutableMode.CONSOLE : ExecutableMode.GUI;
  }

  public static String getJdkPlatform(JreBitType jreBitType) {
    return jreBitType == JreBitType.ONLY_32 ? CommonPlatforms.WINDOWS_X86 : CommonPlatforms.WINDOWS_AMD64;
  }

  /**
   * Pairs a resource file with the name it is installed under in the media.
   */
  public static class WindowsLibrary {

    private File file;
    private String libraryName;

    /**
     * Without an explicit name, the library is installed under the file's own name.
     */
    public WindowsLibrary(File file) {
      this.file = file;
      libraryName = file.getName();
    }

    public WindowsLibrary(File file, String libraryName) {
      this.file = file;
      this.libraryName = libraryName;
    }

    public File getFile() {
      return file;
    }

    public String getLibraryName() {
      return libraryName;
    }
  }

}
