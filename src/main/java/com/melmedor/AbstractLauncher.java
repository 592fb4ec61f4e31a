/*
 * Runs a configuration-processing application, either as an interactive IDE or as a command-line
 * tool. launch runs a fixed sequence: find directories from the classpath root, parse arguments,
 * print the banner, check the license, then load the config file. In IDE mode it hands the config
 * to the GUI on the event dispatch thread. In command-line mode it processes the config directly
 * and reports a summary. A launcher given a parent answers most directory, flag and license
 * queries from that parent, so nested launchers share one set of paths and one license state. It
 * also acts as the message sink during processing: it counts warnings, indents output from a stack
 * of scope prefixes and prints progress dots.
 */
package com.melmedor;

import com.welneria.internal.gui.ConfigModel;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.license.LicenseClient;
import com.welneria.internal.license.LicenseConfig;
import com.welneria.internal.license.LicenseDialog;
import com.welneria.internal.license.MulticastNotifier;
import com.welneria.internal.util.AccessibilityWorkaround;
import com.welneria.internal.util.ClasspathRoot;
import com.welneria.internal.util.SettingsStore;
import com.melmedor.config.AbstractConfig;
import com.melmedor.config.VersionedConfig;
import com.melmedor.launcher.ExeBuilder;
import com.install4j.api.Util;
import com.install4j.api.launcher.SplashScreen;
import com.install4j.api.launcher.Variables;
import com.install4j.runtime.installer.frontend.GUIHelper;

import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Stack;

import javax.swing.SwingUtilities;

import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractLauncher implements MulticastNotifier.PacketListener, Logger2 {
    public static final URL VENDOR_URL = createUrl("https://www.launcher-vendor.example");
    public static final URL ICONEXPERIENCE_URL = createUrl("https://www.iconexperience.com");
    public static final URL PRODUCT_PAGE_URL = createUrl("https://www.launcher-vendor.example/products/install4j/overview.html");
    public static final String SUPPORT_EMAIL = "support@launcher-vendor.example";
    public static final String SALES_EMAIL = "sales@launcher-vendor.example";
    public static final String REDIR_URL = "https://www.launcher-vendor.example/redir";
    public static final String SUPPORT_TYPE = "support";
    public static final String SALES_TYPE = "sales";
    /**
     * Read once at class initialization, so every launcher in the process shares the same value.
     */
    public static final String BUILD_DATE = formatBuildDate();
    /**
     * If the compiler variable is missing or cannot be read, the literal placeholder is kept.
     */
    public static final String BUILD_NUMBER = getCompilerVariableOrDefault("buildNumber", "@BUILD_NUMBER@");
    public static final String VERSION = getCompilerVariableOrDefault("sys.version", "@VERSION@");

    /**
     * When set, printMessage ends every message with a newline and printProgress prints nothing,
     * so output has no dot runs on the same line.
     */
    private static final boolean INHIBIT_PERCENTAGE_DISPLAY = Boolean.getBoolean("install4j.inhibitPercentageDisplay");
    
    /**
     * Built from getAppName() during construction, so a subclass override of getAppName runs
     * before the subclass's own fields are initialized; getContext reads its preferences.
     */
    protected final SettingsStore versionInfo;

    /**
     * Wraps the checked exception so the URL constants above can be built in static field
     * initializers.
     */
    public static URL createUrl(String str) {
        try {
            return new URL(str);
        } catch (MalformedURLException e) {
            throw new RuntimeException("Invalid URL " + str);
        }
    }

    /**
     * Splits a compact eight-character value into dash-separated groups, for example "abcdefgh"
     * becomes "abcd-ef-gh". The value needs at least six characters, or substring throws during
     * class initialization.
     */
    private static String formatBuildDate() {
        String dateStr = getCompilerVariableOrDefault("sys.date", "20150308");
        return dateStr == null ? "@BUILD_DATE@" : dateStr.substring(0, 4) + "-" + dateStr.substring(4, 6) + "-" + dateStr.substring(6);
    }

    /**
     * A null result and an IOException both fall back to defaultValue, so callers always get a
     * non-null value when the default is non-null.
     */
    private static String getCompilerVariableOrDefault(String name, String defaultValue) {
        try {
            String compilerVariable = Variables.getCompilerVariable(name);
            return compilerVariable == null ? defaultValue : compilerVariable;
        } catch (IOException e) {
            return defaultValue;
        }
    }

    /**
     * Starts from the debugTest system property; in command-line mode parseArguments overwrites it
     * with the verbose option.
     */
    private boolean verbose = Boolean.getBoolean("debugTest");
    private boolean quiet = false;
    private boolean test = false;
    private boolean preserve = false;
    private boolean failOnWarning = false;
    private boolean ide;
    protected CommandLineHandler commandLine;
    protected String release = null;
    protected String configPath = null;
    protected boolean usingTemplate = false;
    /**
     * Set by beginRun and passed to finish by finishRun.
     */
    private long startTime = 0L;
    /**
     * Counts only warnings that printMessage actually prints; launch exits with status 2 when
     * fail-on-warning is set and this is non-zero.
     */
    private int warningCount = 0;
    /**
     * The top entry is the prefix for each printed line; the constructor pushes "" so peek works
     * until pops outnumber pushes.
     */
    private Stack<String> indentStack = new Stack<>();
    private File baseDir;
    private File currentDir;
    private File configDir;
    private File resourceDir;
    private File binDir;
    private File distDir;
    /**
     * Cache of the jar built from getConfigFile(), valid while configFileCacheTime equals that
     * file's last-modified time.
     */
    private File configFileCache;
    private long configFileCacheTime;
    private ConfigModel resourceContext;
    private boolean inDevelopment;
    /**
     * When non-null, the directory and state getters and several operations delegate to this
     * launcher instead of using this instance's fields.
     */
    private AbstractLauncher parent;
    /**
     * Written only by checkLicense; it is reset to false before every verification.
     */
    private boolean registered;

    /**
     * createCommandLineHandler is called here, so a subclass override runs before that subclass's
     * field initializers. The accessibility fix is applied only outside IDE mode.
     */
    protected AbstractLauncher(boolean ide) {
        this.versionInfo = new SettingsStore(getAppName(), VERSION, false);
        this.ide = ide;
        if (!ide) {
            AccessibilityWorkaround.applyAccessibilityFix();
        }
        commandLine = createCommandLineHandler();
        indentStack.push("");
    }

    public String getConfigPath() {
        return configPath;
    }

    /**
     * This getter and the directory getters below read the parent's fields when a parent is set,
     * so nested launchers see the paths found by the parent's initDirectories.
     */
    public File getCurrentDir() {
        return parent != null ? parent.currentDir : currentDir;
    }

    public File getBaseDir() {
        return parent != null ? parent.baseDir : baseDir;
    }

    public boolean isInDevelopment() {
        return inDevelopment;
    }

    /**
     * The model is created lazily, once, from the config directory and the stored preferences. A
     * launcher with a parent always returns the parent's instance.
     */
    public ConfigModel getContext() {
        if (parent != null) {
            return parent.getContext();
        }
        if (resourceContext == null) {
            resourceContext = new ConfigModel(getConfigDir(), versionInfo.getPreferences());
        }
        return resourceContext;
    }

    public File getConfigDir() {
        return parent != null ? parent.configDir : configDir;
    }

    public File getResourceDir() {
        return parent != null ? parent.resourceDir : resourceDir;
    }

    public File getBinDir() {
        return parent != null ? parent.binDir : binDir;
    }

    public File getDistDir() {
        return parent != null ? parent.distDir : distDir;
    }

    protected boolean isTest() {
        return parent != null ? parent.test : test;
    }

    protected boolean isPreserve() {
        return parent != null ? parent.preserve : preserve;
    }

    public boolean isIde() {
        return ide;
    }

    /**
     * True only after the last license check accepted the stored key.
     */
    public boolean isRegistered() {
        return parent != null ? parent.isRegistered() : registered;
    }

    /**
     * The full edition needs an accepted key that is not an evaluation key.
     */
    public boolean isFullEdition() {
        return parent != null ? parent.isFullEdition() : registered && !getLicenseManager().isEval();
    }

    protected boolean isVerbose() {
        return parent != null ? parent.verbose : verbose;
    }


    public boolean isUsingTemplate() {
        return usingTemplate;
    }

    /**
     * Called by parseArguments after a license key option is applied; any exception it throws is
     * printed and the process exits with status 1.
     */
    public abstract void updateLicensing();

    protected abstract void runGuiMode();

    /**
     * Receives the config loaded on the event dispatch thread in IDE mode; startConfig is the
     * command-line counterpart.
     */
    protected abstract void applyConfig(VersionedConfig cf);

    protected abstract String getDistName();

    protected abstract LicenseConfig getLicenseManager();

    protected abstract VersionedConfig loadConfig(String path) throws IOException, JDOMException;

    protected abstract String getSplashMessage();

    protected abstract void startConfig(VersionedConfig cf);

    protected abstract CommandLineHandler createCommandLineHandler();

    protected abstract void applyOptions(CommandLineHandler.CommandLineOptions cmd);

    /**
     * Runs on the result of every load in loadConfigFile, including a template loaded as a
     * fallback.
     */
    protected abstract void checkConfig(VersionedConfig cf);

    protected abstract String getPlatformName();

    protected abstract List<Image> getIcons();

    protected abstract LicenseDialog getLicenseDialog();

    protected abstract boolean isTemplateMode();

    protected abstract File getConfigFile();

    protected abstract String getAppName();

    protected abstract AbstractConfig getConfigModel();

    /**
     * A blank store directory falls back to the extra settings directory. A relative one is
     * resolved against the folder of the config file and canonicalized, for example "out" with a
     * config at /p/a.xml gives /p/out. If canonicalization fails, an empty File is returned.
     */
    public File resolveConfigFile(VersionedConfig cf) {
        if (parent != null) {
            return parent.resolveConfigFile(cf);
        }
        String fileStr = cf.getStore().getDirectory().trim();
        if (fileStr.length() == 0) {
            return new File(getConfigModel().getExtraSettings().getDirectory().trim());
        }
        File file = new File(fileStr);
        if (!file.isAbsolute()) {
            try {
                return new File(cf.getFile().getParentFile(), fileStr).getCanonicalFile();
            } catch (IOException e) {
                return new File("");
            }
        }
        return file;
    }

    /**
     * A null destination leaves the stored directory unchanged.
     */
    public void setDestination(File destination, VersionedConfig vc) {
        if (parent != null) {
            parent.setDestination(destination, vc);
        } else if (destination != null) {
            vc.getStore().setDirectory(destination.getPath());
        }
    }

    /**
     * The order matters: directories must exist before argument parsing and config loading use
     * them, and the license is checked before any config is loaded. In IDE mode the GUI starts
     * first, so license dialogs can find an active window.
     */
    public void launch(String[] args) {
        initDirectories(null);
        parseArguments(args);
        beginRun();
        if (ide) {
            GUIHelper.invokeOnEDT(this::runGuiMode);
        }

        checkLicense();
        configPath = resolveConfigPath(configPath);
        if (ide) {
            // The load runs on the event dispatch thread. The splash message is written in finally
            // so it is updated even when loading throws; a missing splash connection is ignored.
            applyConfig(GUIHelper.invokeOnEDT(() -> {
                try {
                    return loadDefaultConfig();
                } finally {
                    try {
                        SplashScreen.writeMessage(getSplashMessage());
                    } catch (SplashScreen.ConnectionException e) {
                        // ignore
                    }
                }
            }));
        } else {
            VersionedConfig vc = loadConfigFile(configPath);
            startConfig(vc);
            finishRun();
            // Exit status 2 separates a run that finished with warnings from the status 1 used for
            // errors.
            if (failOnWarning && warningCount > 0) {
                System.exit(2);
            }
        }
    }

    /**
     * A null path makes loadConfigFile load the template instead of a file.
     */
    private VersionedConfig loadDefaultConfig() {
        return isTemplateMode() ? loadConfigFile(null) : loadConfigFile(configPath);
    }

    /**
     * Builds REDIR_URL?target=<target> and appends &<paramsInput> when that is non-empty, so
     * target "support" with "a=1" gives REDIR_URL?target=support&a=1. Neither part is encoded
     * here. A malformed result opens nothing.
     */
    public void showRedirectUrl(String target, String paramsInput) {
        URL url;
        try {
            url = new URL(REDIR_URL + "?target=" + target);
            if (paramsInput != null && paramsInput.length() > 0) {
                url = new URL(url + "&" + paramsInput);
            }
        } catch (MalformedURLException e) {
            return;
        }
        Util.showUrl(url);
    }

    protected void setParent(AbstractLauncher parent) {
        this.parent = parent;
    }

    /**
     * A null path stands for the template. A failed load is handled by handleLoadError, and
     * checkConfig is run on whatever config results.
     */
    public VersionedConfig loadConfigFile(String configPath) {
        info("Loading config file " + this.configPath);
        VersionedConfig vc;
        try {
            vc = loadConfig(configPath);
        } catch (Exception e) {
            e.printStackTrace();
            vc = handleLoadError(configPath, e);
        }
        checkConfig(vc);
        return vc;
    }

    /**
     * Hook applied by launch after the license check; by default it returns the path unchanged.
     */
    protected String resolveConfigPath(String configPath) {
        return configPath;
    }

    /**
     * In IDE mode a failed file load sets usingTemplate and retries with the template. If the
     * template also fails, the recursive call reaches the null-path branch and exits with an
     * error. In command-line mode it exits at once with the reason.
     */
    private VersionedConfig handleLoadError(String configPath, Exception e) {
        if (configPath != null && isIde()) {
            usingTemplate = true;
            return loadConfigFile(null);
        }
        if (configPath == null) {
            exitWithError("Could not load config template. Reason: " + e.getMessage());
        } else {
            exitWithError("Could not load config file " + configPath + ". Reason: " + e.getMessage());
        }
        return null;
    }

    /**
     * The install4j.baseDir property overrides the argument. All other directories are siblings of
     * baseDir, resolved as baseDir/../name, so a baseDir of /app/bin gives /app/config and
     * /app/bin.
     */
    protected void initDirectories(File initialBaseDir) {
        String baseDirPropertyValue = System.getProperty("install4j.baseDir");
        if (baseDirPropertyValue != null) {
            initialBaseDir = new File(baseDirPropertyValue);
        }

        ClasspathRoot classpathRoot = ClasspathRoot.forClass(getClass());
        // When the classpath root is not a jar, baseDir is moved below the development
        // dist/<platform>/bin tree by the block below.
        inDevelopment = classpathRoot.isJar();

        baseDir = initialBaseDir != null ? initialBaseDir : classpathRoot.getRoot();

        if (!inDevelopment) {
            try {
                String devRootPrefix = getDevRootPrefix();
                baseDir = new File(baseDir, devRootPrefix + "dist/" + getPlatformName() + "/bin").getCanonicalFile();
            } catch (IOException e) {
                throw new RuntimeException("Cannot find dev dist directory " + baseDir);
            }
        }

        currentDir = resolveSiblingDir(".");
        // Config and resource directories are resolved with mustExist, so a canonicalization
        // failure there stops startup. The install4j.externalResourceDir property replaces the
        // resource directory.
        configDir = resolveDirectory("config", true);
        String resourceDirPropertyValue = System.getProperty("install4j.externalResourceDir");
        if (resourceDirPropertyValue != null) {
            resourceDir = new File(resourceDirPropertyValue);
        } else {
            resourceDir = resolveDirectory("resource", true);
        }
        distDir = resolveSiblingDir(getDistName());
        binDir = resolveSiblingDir("bin");
    }

    /**
     * "gradle_idea" is tested before "idea" because a path with the first also contains the
     * second; each layout needs a different number of ../ steps.
     */
    @NotNull
    private String getDevRootPrefix() {
        String devRootPrefix;
        if (baseDir.getPath().contains("gradle_idea")) {
            devRootPrefix = "../../../../../../../";
        } else if (baseDir.getPath().contains("idea")) {
            devRootPrefix = "../../../../";
        } else {
            devRootPrefix = "../../";
        }
        return devRootPrefix;
    }

    protected File resolveSiblingDir(String relPath) {
        return resolveDirectory(relPath, false);
    }

    /**
     * Returns the canonical form of baseDir/../relPath. If canonicalization throws, it raises an
     * error when mustExist is set, otherwise it returns the non-canonical path.
     */
    protected File resolveDirectory(String relPath, boolean mustExist) {
        File f = new File(baseDir, "../" + relPath);
        try {
            return f.getCanonicalFile();
        } catch (IOException e) {
            if (mustExist) {
                throw new RuntimeException("Directory " + f + " does not exist");
            }
            return f;
        }
    }

    /**
     * In IDE mode only the first argument is used, as the config path, and any others are ignored.
     * In command-line mode help and version print and exit with status 0 before anything else is
     * applied.
     */
    private void parseArguments(String[] args) {
        if (ide) {
            if (args.length > 0) {
                configPath = args[0];
            }
        } else {
            CommandLineHandler.CommandLineOptions cmd = commandLine.createOptions();
            cmd.parse(args);
            if (cmd.isHelp()) {
                commandLine.printHelp();
                System.exit(0);
            }
            if (cmd.isVersion()) {
                commandLine.printVersion();
                System.exit(0);
            }
            String[] otherArgs = cmd.getRemainingArgs();
            // A license option triggers updateLicensing. With no config argument the run ends with
            // status 0 after the update; a failed update ends with status 1.
            if (applyLicenseOptions(cmd)) {
                try {
                    updateLicensing();
                    System.out.println("Updated licensing information.");
                    if (otherArgs.length == 0 && !ide) {
                        System.exit(0);
                    }
                } catch (Exception e) {
                    System.err.println("An error occurred while updating the licensing information: " + e.getMessage());
                    System.exit(1);
                }
            }
            verbose = cmd.isVerbose();
            quiet = cmd.isQuiet();
            test = cmd.isTest();
            preserve = cmd.isPreserve();
            failOnWarning = cmd.isFailOnWarning();
            release = cmd.getRelease();
            applyOptions(cmd);
            // Exactly one remaining argument is required: none or more than one prints usage and
            // exits with status 1.
            if (otherArgs.length == 0 && !ide) {
                commandLine.failWithUsage("missing config file argument");
            } else if (otherArgs.length == 1) {
                configPath = otherArgs[0];
            } else if (otherArgs.length > 1) {
                commandLine.failWithUsage("too many arguments");
            }
        }
    }

    /**
     * Returns true only when a license key option was given, which makes parseArguments call
     * updateLicensing.
     */
    protected boolean applyLicenseOptions(CommandLineHandler.CommandLineOptions cmd) {
        final String licenseKey = cmd.getLicenseKey();
        if (licenseKey != null) {
            getConfigModel().getSettings().normalizePath(licenseKey);
            return true;
        }
        return false;
    }

    /**
     * The seat count and registered flag are reset first, so any outcome other than an accepted
     * status leaves the launcher unregistered. A blank key skips verification. Error dialogs may
     * call this method again after the user edits the key.
     */
    public void checkLicense() {
        verbose("Loading configuration");
        final LicenseConfig dlm = getLicenseManager();
        dlm.setSeatCount(-1);
        registered = false;
        if (dlm.getKey().trim().length() > 0) {
            final int licenseStatus = dlm.verifyLicense(null, this, ide);
            switch (licenseStatus) {
                case -9:
                    onLicenseExpired();
                    break;
                case -2:
                    onLicenseEvaluation();
                    break;
                case -10:
                    onLicenseUpgradeRequired();
                    break;
                case -11:
                    onLicenseInvalid();
                    break;
                case -3:
                    onLicenseInvalid();
                    break;
                case -6:
                    showLicenseError(LicenseClient.getLastErrorMessage(), true);
                    break;
                case -5:
                    showLicenseError("There was an error communicating with the license server.\n"
                            + (ide ? "Please check your license key." : "The application will now quit."), true);
                    break;
                case -4:
                    showLicenseError("The license server is invalid. \n"
                            + (ide ? "Please check your license key." : "The application will now quit."), true);
                    break;
                case -8:
                    onLicenseBlocked();
                    break;
                case -12:
                    showLicenseError("A command line license key cannot be used for the IDE.\nPlease check your license key.", true);
                    break;
                default:
                    // An accepted status is stored as the seat count; for example 5 gives seat
                    // count 5 and registered true. Any other unlisted negative status throws.
                    if (licenseStatus >= 0 || licenseStatus == -1) {
                        dlm.setSeatCount(licenseStatus);
                        registered = true;
                        String registeredText = dlm.getName();
                        // The company is appended only when non-blank, giving "Name, Company".
                        if (dlm.getCompany().trim().length() > 0) {
                            registeredText += ", " + dlm.getCompany();
                        }
                        info("Registered to " + registeredText);
                    } else {
                        throw new RuntimeException("Unknown license status " + licenseStatus);
                    }
                    break;
            }
        } else {
            onNoLicenseKey();
        }
        info("");
    }


    protected abstract void onLicenseBlocked();

    protected abstract void onLicenseExpired();

    protected abstract void onLicenseUpgradeRequired();

    protected abstract void onNoLicenseKey();

    protected abstract void onLicenseInvalid();

    protected abstract void onLicenseEvaluation();

    /**
     * The dialog work is moved to the Swing event thread, and the message shows the sender's host
     * address.
     */
    @Override
    public void onPacket(DatagramPacket packet) {
        SwingUtilities.invokeLater(() ->
                showLicenseError("License collision detected. The key you have entered is in use by "
                        + packet.getAddress().getHostAddress() + ".\nPlease check your license key.", true));
    }

    /**
     * In IDE mode this waits on the event thread for the dialog. In command-line mode it prints
     * the message and exits with status 1 whatever allowRetry is.
     */
    protected void showLicenseError(String message, final boolean allowRetry) {
        if (ide) {
            UiStyles.runAndWaitOnEdt(() -> showLicenseErrorDialog(message, allowRetry));
        } else {
            if (message != null) {
                info(message);
            }
            System.exit(1);
        }
    }

    /**
     * With retry allowed, the license dialog opens over a visible active window or in its own
     * frame and is awaited. Unless the user cancels, checkLicense runs again and can return here,
     * so the loop ends only on acceptance or exit. Without retry, or after a cancel, the process
     * exits with status 1.
     */
    private void showLicenseErrorDialog(String message, boolean allowRetry) {
        if (message != null) {
            Window w = Dialogs.getActiveWindow();
            if (w != null) {
                w.toFront();
            }
            Resources.showInfo(w, "License error", message, 0);
        }
        if (allowRetry) {
            final LicenseDialog licenseDialog = getLicenseDialog();
            Window w = Dialogs.getActiveWindow();
            if (w != null && w.isVisible()) {
                licenseDialog.showOverWindow(w);
            } else {
                UiStyles.runUnchecked(() -> {
                    licenseDialog.showFrameWithIcons(null, getIcons());
                    licenseDialog.awaitClose();
                });
            }
            if (!licenseDialog.wasCancelled()) {
                checkLicense();
            } else {
                System.exit(1);
            }
        } else {
            System.exit(1);
        }
    }

    /**
     * The version banner is printed only in command-line mode and when not quiet.
     */
    private void beginRun() {
        if (!ide && !quiet) {
            commandLine.printVersion();
        }
        startTime = System.currentTimeMillis();
    }

    /**
     * Does nothing in IDE mode. Otherwise it passes the start time, warning count and verbosity to
     * finish and closes any open output line.
     */
    private void finishRun() {
        if (ide) return;
        verbose("");
        finish(startTime, warningCount, verbose);
        endLineIfNeeded();
    }

    /**
     * Synchronized because it reads and writes the cache fields. The jar is rebuilt when no cache
     * exists or the source file's modification time changed. flushCache true bypasses the cache
     * and returns the raw file, as does a null build result.
     */
    public synchronized File getResolvedConfigFile(boolean flushCache) {
        File configFile = getConfigFile();
        if (!flushCache) {
            if (configFileCache == null || configFileCacheTime != configFile.lastModified()) {
                File createdJarFile = ExeBuilder.createNonModularJar(configFile);
                configFileCache = createdJarFile;
                configFileCacheTime = configFile.lastModified();
            }
            if (configFileCache != null) {
                return configFileCache;
            }
        }
        return configFile;
    }

    @Override
    public void onProgress(String message, float progress) {
    }

    /**
     * Set after a message is printed without a line end, so progress dots can follow on the same
     * line; endLineIfNeeded ends that line before later output.
     */
    private boolean needsNewline = false;

    @Override
    public void printMessage(Message message) {
        @Nullable Message.MessageFilter messageFilter = getMessageFilter();
        // Messages are printed only in command-line mode and when not quiet. Verbose messages need
        // verbose mode, and keyed messages accepted by the filter are suppressed. Only printed
        // warnings are counted.
        if (!ide && !quiet && (verbose || !message.isVerbose()) && (messageFilter == null || !message.matchesFilter(messageFilter))) {
            if (message.isWarning()) {
                warningCount++;
            }
            endLineIfNeeded();
            String text = message.getPlainText();
            String[] lines = text.split("\n");
            // Every line of a multi-line message gets the current indent, and the last line is
            // left open.
            for (int i = 0; i < lines.length; i++) {
                if (i > 0) {
                    System.out.println();
                }
                String line = lines[i];
                System.out.print(indentStack.peek() + line);
            }
            // In verbose mode with a filter, keyed warnings get an extra line showing the
            // transformed key.
            boolean printProblemKey = verbose && messageFilter != null && message.isKeyedWarning();
            if (INHIBIT_PERCENTAGE_DISPLAY || printProblemKey) {
                System.out.println();
                if (printProblemKey) {
                    System.out.println(indentStack.peek() + message.formatWithPrefix(messageFilter));
                }
            } else {
                System.out.flush();
                needsNewline = true;
            }
        }
    }

    @Nullable
    protected Message.MessageFilter getMessageFilter() {
        return null;
    }

    protected void exitWithError(String message) {
        endLineIfNeeded();
        System.out.flush();
        commandLine.failWithError(message);
    }

    private void endLineIfNeeded() {
        if (needsNewline) {
            System.out.println();
        }
    }

    @Override
    public void pushScope(String indent) {
        indentStack.push(indent);
    }

    /**
     * Appends to the current prefix, so a current "  " plus "  " pushes four spaces. Each push
     * must be balanced by popScope.
     */
    @Override
    public void pushNestedScope(String indent) {
        pushScope(indentStack.peek() + indent);
    }

    @Override
    public void popScope() {
        indentStack.pop();
    }

    private int dotsPrinted = 0;

    @Override
    public void printProgress(int currentProgressStep) {
        if (INHIBIT_PERCENTAGE_DISPLAY) {
            return;
        }
        // Prints only the growth since the last call; for example dotsPrinted 3 and step 7 prints
        // 4 dots. A smaller step prints nothing but lowers the counter.
        int diff = Math.max(0, currentProgressStep - dotsPrinted);
        System.out.print(".".repeat(diff));
        System.out.flush();
        dotsPrinted = currentProgressStep;
    }
}
