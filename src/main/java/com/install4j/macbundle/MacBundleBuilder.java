/*
 * Assembles a macOS application bundle ("<name>.app") as nodes in a file tree. It picks a native
 * launcher stub, then writes PkgInfo, a launcher config properties file, Info.plist, per-language
 * name strings, an icon and a VM options file into the Contents folder. Callers construct the
 * builder, call buildBundle once, and only then use packageBundle or the bundle-identifier and
 * association-id getters, because those values are filled in while Info.plist is written.
 * Generated content goes to temp files in the installer builder's media file location and is then
 * attached to the tree. Paths written into the plist start at "$APP_PACKAGE" and depend on the
 * layout: the app lives inside Contents/Resources/app, or beside the bundle in the folder layout.
 */
package com.install4j.macbundle;

import com.welneria.internal.io.FileUtils;
import com.welneria.internal.io.LfPrintWriter;
import com.welneria.internal.util.Strings;
import com.welneria.internal.util.TextUtils;
import com.melmedor.Markup;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.MelmedorProject;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.JavaSettings;
import com.melmedor.config.SplashScreen2;
import com.melmedor.config.VariableException;
import com.melmedor.b.config.ClasspathContainer;
import com.melmedor.b.config.LanguageConfig;
import com.melmedor.b.config.LocalizationSettings;
import com.melmedor.b.config.SearchSequence;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.FileResolver;
import com.melmedor.launcher.JvmVersionSpec;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.ConfigText;
import com.install4j.build2.FileListUtils;
import com.install4j.build2.KeystoreType;
import com.install4j.build2.ModuleOptions;
import com.install4j.build2.TreeNode2;
import com.install4j.build2.VmOptionsGenerator;
import com.install4j.certificate.CertificateStore;
import com.install4j.certificate.SignedLauncher;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.notarization.CodeResourcesBuilder;
import com.install4j.notarization.MachoSigner;
import com.install4j.config.ApplicationContext;
import com.install4j.config.ConfigSection;
import com.install4j.config.InstallerType;
import com.install4j.config.ProjectConfig;
import com.install4j.config.VariableResolver;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.launcher.AssociationMode;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.platform.archive.MacVolumeSettings;
import com.install4j.config.variable.VariableKind;
import com.install4j.runtime.beans.actions.desktop.AbstractAssociationAction;
import com.install4j.runtime.beans.actions.desktop.CreateFileAssociationAction;
import com.install4j.runtime.beans.actions.desktop.MacAssociationRole;
import com.install4j.runtime.beans.actions.desktop.UrlHandlerAction;
import com.install4j.runtime.installer.InstallerVariables;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.function.Consumer;
import java.util.zip.CRC32;

import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MacBundleBuilder {

    public static final String resourcesDirName = "Resources";

    private static final String iconFileName = "app.icns";
    private static final String pkgInfoFileName = "PkgInfo";
    private static final String launcherConfigFileName = "i4jlauncher.config";

    public static final String mainMenuNibName = "MainMenu.nib";
    public static final String macOsDirName = "MacOS";
    /**
     * Constant bytes mixed in first when computing the VersionInfo checksum, so the value depends
     * on more than the bundle identifier and the time value.
     */
    private static final byte[] magicBytes = "_CFSTR_LKD".getBytes(StandardCharsets.UTF_8);
    /**
     * Searched for in the custom Info.plist text; when that text already has it, no App Transport
     * Security block is generated, so the dict never gets the key twice.
     */
    private static final String nsAppTransportSecurityKey = "<key>NSAppTransportSecurity</key>";

    private String appBaseName;
    private BundleLayout layout;
    private boolean showInitialProgress;
    private String baseLocale;
    private String vmIdPrefix;
    private LauncherConfig launchConfig;
    private BundleTarget target;
    private TreeNode2 rootDir;
    private TreeNode2 sourceDir;
    private MediaFileBuilder context;
    private BundleContext projectContext;
    /**
     * Null until writeInfoPlist runs; URL handler entries, the VersionInfo checksum and
     * packageBundle all read it afterwards.
     */
    private String bundleIdentifier;
    /**
     * Filled by writeDocumentAssociations with the id of every collected file association and URL
     * handler; the getter returns this live list, not a copy.
     */
    private final List<String> associationIds = new ArrayList<>();

    public MacBundleBuilder(String appBaseName, String baseLocale, BundleLayout layout, String vmIdPrefix, LauncherConfig launchConfig, BundleContext projectContext, BundleTarget target) {
        this.appBaseName = appBaseName;
        this.baseLocale = baseLocale;
        this.vmIdPrefix = vmIdPrefix;
        this.launchConfig = launchConfig;
        this.projectContext = projectContext;
        this.context = projectContext.getInstallerContext();
        this.layout = layout;
        this.target = target;
    }

    /**
     * The two tree roots are stored first because every writer below locates the Contents, MacOS
     * and Resources folders from rootDir; Info.plist names app.icns and vmoptions.txt, which the
     * last two steps add.
     */
    public void buildBundle(TreeNode2 rootDir, TreeNode2 sourceDir, boolean signExecutable) throws IOException, BuildException {
        this.rootDir = rootDir;
        this.sourceDir = sourceDir;
        copyExecutable(signExecutable);
        writePkgInfo();
        writeLauncherConfig();
        writeInfoPlist();
        writeLanguageBundles();
        writeIcon();
        // Writes vmoptions.txt into Contents, the file that the plist's OptionsFile entry points
        // to as $APP_PACKAGE/Contents/vmoptions.txt.
        new VmOptionsGenerator(getBuildContext()).generateVmOptions(getContentsDir(), launchConfig, "vmoptions.txt", false);
    }

    private void writeLauncherConfig() throws BuildException, IOException {
        // The boolean argument is true for the single and installer layouts and false only for the
        // folder layout.
        LauncherConfigWriter launcherConfigWriter = new LauncherConfigWriter(launchConfig, ApplicationContext.getInstance(), context.getProjectConfig().getApplicationsSection().getVersion(true), layout != BundleLayout.FOLDER, sourceDir);
        final File tempFile = File.createTempFile("launcher", ".config", getTempDir());
        final FileOutputStream outputStream = new FileOutputStream(tempFile);
        // Writes Java properties text with the given header comment; the temp file is then
        // attached to Resources under the fixed launcher config name.
        launcherConfigWriter.getProperties().store(outputStream, "install4j launcher config");
        outputStream.close();
        getResourcesDir().addFile(launcherConfigFileName, tempFile);
    }

    private File getTempDir() {
        return projectContext.getInstallerBuilder().getMediaFile();
    }

    public void setShowInitialProgress(boolean showInitialProgress) {
        this.showInitialProgress = showInitialProgress;
    }

    public List<String> getAssociationIds() {
        return associationIds;
    }

    /**
     * Installer bundles use the installer stub, all others the application stub, each with the
     * build architecture's suffix appended.
     */
    private String getExecutableStubName() {
        String suffix = projectContext.getArchitecture().getSuffix();
        if (target == BundleTarget.INSTALLER) {
            return "mac_installer" + suffix;
        } else {
            return "JavaApplicationStub" + suffix;
        }
    }

    /**
     * Writes the principal language first and then each additional language into the
     * Messages.bundle resources folder, passing false where the installer path in copyExecutable
     * passes true.
     */
    public static void copyMessageBundles(TreeNode2 parent, LanguageConfig languageConfig, File tempDir) throws IOException {
        TreeNode2 messagesBundleDir = parent.addDirectory("Messages.bundle/Contents/Resources");
        MacResourceCopier.writeLocalizationFolder(languageConfig.getPrincipalLanguage(), messagesBundleDir, false, tempDir);
        for (LocalizationSettings localizationSettings : languageConfig.getAdditionalLanguages()) {
            MacResourceCopier.writeLocalizationFolder(localizationSettings, messagesBundleDir, false, tempDir);
        }
    }

    private void copyExecutable(boolean signExecutable) throws IOException {
        File stub = MacFileUtils.getMacosFile(getExecutableStubName());
        if (signExecutable) {
            // When signing, the stub is copied to a temp file so that signing the bundle's
            // executable later changes this copy and not the shared stub file.
            File signedTempFile = File.createTempFile("macho", "signed", getTempDir());
            FileUtils.copyFile(stub, signedTempFile);
            stub = signedTempFile;
        }

        // The stub is stored in MacOS under the launcher's bundle binary name, the same name
        // getExecutableFile looks up and CFBundleExecutable uses unless overridden.
        getMacOsDir().addFile(launchConfig.getMacBundleBinary(true), stub);

        // Installer bundles also get localization folders; only the principal language folder
        // receives MainMenu.nib, the nib that NSMainNibFile names in Info.plist.
        if (target == BundleTarget.INSTALLER) {
            LanguageConfig languageConfig = context.getProjectConfig().getApplicationsSection().getSettingsHelper();
            TreeNode2 bundleDir = MacResourceCopier.writeLocalizationFolder(languageConfig.getPrincipalLanguage(), getResourcesDir(), true, getTempDir());
            bundleDir.addFile(mainMenuNibName, MacFileUtils.getMacosFile(mainMenuNibName));
            for (LocalizationSettings localizationSettings : languageConfig.getAdditionalLanguages()) {
                MacResourceCopier.writeLocalizationFolder(localizationSettings, getResourcesDir(), true, getTempDir());
            }
        }
    }

    private void writePkgInfo() throws IOException {
        File tempFile = File.createTempFile(pkgInfoFileName, ".tmp", getTempDir());
        OutputStream os = new FileOutputStream(tempFile);
        // PkgInfo holds the package type followed by the signature, e.g. a signature "????" gives
        // "APPL????"; getBytes uses the platform default charset.
        os.write(("APPL" + context.getProjectConfig().getApplicationsSection().getMacSignature(true)).getBytes());
        os.close();
        getContentsDir().addFile(pkgInfoFileName, tempFile);
    }

    /**
     * A single-language project gets no .lproj name folders; as soon as any additional language
     * exists, the principal language is written too so it has its own folder.
     */
    private void writeLanguageBundles() throws IOException {
        LanguageConfig languageConfig = context.getProjectConfig().getApplicationsSection().getSettingsHelper();
        if (!languageConfig.getAdditionalLanguages().isEmpty()) {
            writeLocaleInfoPlist(languageConfig.getPrincipalLanguage());
            for (LocalizationSettings localizationSettings : languageConfig.getAdditionalLanguages()) {
                writeLocaleInfoPlist(localizationSettings);
            }
        }
    }

    private void writeLocaleInfoPlist(LocalizationSettings localizationSettings) throws IOException {
        String iso2Code = localizationSettings.getLanguage();
        // baseLocale is passed through i18n key replacement for this language; if the result
        // equals the input, nothing was replaced and no folder is written.
        String translatedAppName = ((ProjectConfig) launchConfig.getRoot()).getCurrentContext().replaceI18nKeys(baseLocale, localizationSettings);
        if (!Objects.equals(translatedAppName, baseLocale)) {
            File localeTempFile = File.createTempFile("mac_" + iso2Code, ".lproj", getTempDir());
            try (FileOutputStream fos = new FileOutputStream(localeTempFile)) {
                // The writer is closed inside the try, which flushes the buffered UTF-8 text
                // before the temp file is attached below.
                LfPrintWriter pw = new LfPrintWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));
                pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                pw.println("<!DOCTYPE plist SYSTEM \"file://localhost/System/Library/DTDs/PropertyList.dtd\">");
                pw.println("<plist version=\"0.9\">");
                pw.println("<dict>");
                pw.println("<key>CFBundleName</key>");
                pw.println("<string>" + escapeXml(translatedAppName) + "</string>");
                pw.println("</dict>");
                pw.println("</plist>");
                pw.close();
            }
            // For language "de" the file lands at Resources/de.lproj/InfoPlist.strings.
            getResourcesDir().addDirectory(iso2Code + ".lproj").addFile("InfoPlist.strings", localeTempFile);
        }
    }

    private void writeInfoPlist() throws IOException, BuildException {
        File tempFile = File.createTempFile("mac", "Info.plist", getTempDir());
        // The plist is written as text line by line; user-supplied values go through escapeXml,
        // fixed keys and literals do not.
        PrintWriter pw = new LfPrintWriter(new OutputStreamWriter(new FileOutputStream(tempFile), StandardCharsets.UTF_8));
        ConfigSection cs = context.getProjectConfig().getApplicationsSection();
        pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        pw.println("<!DOCTYPE plist SYSTEM \"file://localhost/System/Library/DTDs/PropertyList.dtd\">");
        pw.println("<plist version=\"0.9\">");
        pw.println("<dict>");
        pw.println("<key>CFBundleName</key>");
        pw.println("<string>" + escapeXml(appBaseName) + "</string>");
        pw.println("<key>CFBundleExecutable</key>");
        String executable = launchConfig.getMacBundleBinary(true);
        // The bundleExecutable build property overrides the executable name only for launchers
        // whose main class lies outside the runtime package; the MacOS binary itself keeps the
        // launcher's name.
        if (!launchConfig.getSettings().getRuntimeSettings().getMainClass(true).startsWith("com.install4j.runtime.")) {
            executable = context.getStringProperty("bundleExecutable", executable);
        }
        pw.println("<string>" + executable + "</string>");
        pw.println("<key>CFBundleIconFile</key>");
        pw.println("<string>" + iconFileName + "</string>");
        pw.println("<key>CFBundleInfoDictionaryVersion</key>");
        pw.println("<string>6.0</string>");
        pw.println("<key>CFBundlePackageType</key>");
        pw.println("<string>APPL</string>");
        pw.println("<key>CFBundleSignature</key>");
        pw.println("<string>" + cs.getMacSignature(true) + "</string>");

        // A custom identifier is used only when enabled and non-blank; otherwise one is built from
        // a fixed prefix, the application id and the launcher id.
        bundleIdentifier = launchConfig.isCustomMacBundleIdentifier() ? launchConfig.getMacBundleIdentifier(true) : null;
        if (bundleIdentifier == null || bundleIdentifier.trim().length() == 0) {
            bundleIdentifier = "com.install4j." + cs.getApplicationId(true) + "." + launchConfig.getId();
        }
        // Underscores and spaces become hyphens, e.g. "my_app tool" becomes "my-app-tool".
        bundleIdentifier = sanitizeBundleIdentifier(bundleIdentifier);

        pw.println("<key>CFBundleIdentifier</key>");
        pw.println("<string>" + bundleIdentifier + "</string>");
        pw.println("<key>CFBundleVersion</key>");
        // The same escaped version text fills CFBundleVersion, CFBundleShortVersionString and
        // CFBundleGetInfoString.
        String versionString = escapeXml(cs.getVersion(true));
        pw.println("<string>" + versionString + "</string>");
        pw.println("<key>CFBundleShortVersionString</key>");
        pw.println("<string>" + versionString + "</string>");
        pw.println("<key>CFBundleGetInfoString</key>");
        pw.println("<string>" + versionString + "</string>");
        // The development region is written unless the build property setDevelopmentRegion is
        // false, and holds the principal language code.
        if (context.getBooleanProperty("setDevelopmentRegion", true)) {
            LocalizationSettings localizationSettings = cs.getSettingsHelper().getPrincipalLanguage();
            pw.println("<key>CFBundleDevelopmentRegion</key>");
            pw.println("<string>" + localizationSettings.getLanguage() + "</string>");
        }
        pw.println("<key>NSHighResolutionCapable</key>");
        pw.println("<true/>");
        pw.println("<key>LSHasLocalizedDisplayName</key>");
        pw.println("<true/>");

        // Custom Info.plist text goes in after the generated keys and before the association
        // entries; it is also passed on so associations can check whether it already defines their
        // keys.
        String infoPlist = ConfigText.format(launchConfig.getInfoPlist());
        pw.print(infoPlist);
        writeDocumentAssociations(pw, infoPlist);
        pw.println("<!-- I4J_INSERT_DOCTYPE -->");
        pw.println("<!-- I4J_INSERT_URLTYPE -->");
        final MelmedorProject melmedorProject = launchConfig.getSettings();
        final JavaSettings javaSettings = melmedorProject.getRuntimeSettings();
        ExecutableSettings executableSettings = melmedorProject.getLauncherSettings();
        // Installer bundles run as UI-element apps with a menu nib and NSApplication as principal
        // class; application bundles get a base directory key instead.
        if (target == BundleTarget.INSTALLER) {
            pw.println("<key>LSUIElement</key>");
            pw.println("<true/>");
            pw.println("<key>NSMainNibFile</key>");
            // Strips the extension, so "MainMenu.nib" becomes "MainMenu".
            pw.println("<string>" + mainMenuNibName.substring(0, mainMenuNibName.lastIndexOf('.')) + "</string>");
            pw.println("<key>NSPrincipalClass</key>");
            pw.println("<string>NSApplication</string>");
            String jreLocation = executableSettings.getJreLocation();
            // Only a plain http JRE location needs the block; https locations, a null location and
            // custom text that already has the App Transport Security key skip it.
            if (jreLocation != null && jreLocation.startsWith("http://") && !infoPlist.contains(nsAppTransportSecurityKey)) {
                // App Transport Security needs an NSExceptionDomains entry to allow plain HTTP for the JRE download
                try {
                    URL url = new URL(jreLocation);
                    // The exception is keyed by the URL's host; a location whose URL has no host
                    // writes nothing.
                    if (url.getHost() != null && !url.getHost().isEmpty()) {
                        // these lines are indented according to their level in NSAppTransportSecurity
                        pw.println(  nsAppTransportSecurityKey);
                        pw.println(  "<dict>");
                        pw.println(    "<key>NSExceptionDomains</key>");
                        pw.println(    "<dict>");
                        pw.println(      "<key>" + url.getHost() + "</key>");
                        pw.println(      "<dict>");
                        pw.println(        "<key>NSExceptionAllowsInsecureHTTPLoads</key>");
                        pw.println(        "<true/>");
                        pw.println(      "</dict>");
                        pw.println(    "</dict>");
                        pw.println(  "</dict>");
                    }
                } catch (MalformedURLException e) {
                    // An unparsable location only logs a warning with its message id, so the build
                    // goes on without the exception block.
                    getBuildContext().getLogger().warning(
                            "Could not add NSExceptionDomains for \"" + jreLocation + "\". " + e,
                            "nsExceptionDomainsInvalidUrl");
                }
            }
            pw.println("<key>i4j.jreUncompressedSize</key>");
            pw.println("<integer>" + executableSettings.getStartDelay() + "</integer>");
            pw.println("<key>i4j.jreLocation</key>");
            pw.println("<string>" + jreLocation + "</string>");
            if (showInitialProgress) {
                pw.println("<key>i4j.initialProgress</key>");
                pw.println("<false/>");
            }
        } else {
            pw.println("<key>i4j.baseDir</key>");
            pw.println("<string>" + escapeXml(getAppBasePath()) + "</string>");
        }

        // Default minimum macOS is 10.11 when signing is configured and the macOS keystore is
        // included, 10.7.3 otherwise.
        String defaultMacVersion = MacFileUtils.isSigningConfigured(context) && context.isIncludedKeyStore(KeystoreType.MACOS) ? "10.11" : "10.7.3";
        // The build property macMinVersion wins, then macosMinVersion, then the default chosen
        // above.
        String macMinVersion = context.getStringProperty("macMinVersion", context.getStringProperty("macosMinVersion", defaultMacVersion));
        pw.println("<key>LSMinimumSystemVersion</key>");
        pw.println("<string>" + macMinVersion + "</string>");
        pw.println("<key>i4j.appId</key>");
        String appId = cs.getApplicationId(true);
        // Add-on installers report the add-on application id (or its default) instead of the
        // project's own.
        if (context.getProjectConfig().getStylesSection().getInstallerType() == InstallerType.ADD_ON) {
            appId = context.getProjectConfig().getStylesSection().getAddOnAppIdOrDefault(true);
        }
        pw.println("<string>" + appId + "</string>");
        pw.println("<key>i4j.allowPassthrough</key>");
        // The boolean's text forms the element itself, <true/> or <false/>.
        pw.println("<" + javaSettings.isAllowVMPassthroughParameters() + "/>");
        pw.println("<key>i4j.minVersion</key>");
        pw.println("<string>" + javaSettings.getEffectiveMinVersion() + "</string>");
        pw.println("<key>i4j.maxVersion</key>");
        pw.println("<string>" + javaSettings.getEffectiveMaxVersion() + "</string>");
        if (javaSettings.isAllowBetaVM()) {
            pw.println("<key>i4j.allowBeta</key>");
            pw.println("<true/>");
        }
        pw.println("<key>i4j.vmIdPrefix</key>");
        pw.println("<string>" + vmIdPrefix + "</string>");
        pw.println("<key>JavaVM</key>");
        pw.println("<dict>");

        pw.println("<key>MainClass</key>");
        // The JVM main class is the fixed Mac launcher class from the runtime, whatever the
        // launcher's configured main class is.
        pw.println("<string>com.install4j.runtime.launcher.MacLauncher</string>");

        StringBuilder vmParameters = new StringBuilder(resolveLauncherVariables(javaSettings.getVmParameters(true)));

        // Null when no library directories are configured, in which case no java.library.path
        // option is written below.
        String libraryPath = buildLibraryPath(javaSettings);
        List<String> vmOptions;
        pw.println("<key>VMOptionArray</key>");
        pw.println("<array>");
        // UTF-8 file encoding is written before the user's VM parameters.
        pw.println("<string>-Dfile.encoding=UTF-8</string>");
        // The returned list is checked next so that -XstartOnFirstThread is not repeated for SWT
        // launchers whose parameters already contain it.
        vmOptions = writeStringArray(pw, resolveLauncherVariables(vmParameters.toString()));
        if (launchConfig.isSwtApp() && !vmOptions.contains("-XstartOnFirstThread")) {
            pw.println("<string>-XstartOnFirstThread</string>");
        }
        if (libraryPath != null) {
            pw.println("<string>-Djava.library.path=" + escapeXml(libraryPath) + "</string>");
        }
        pw.println("<string>-Dexe4j.moduleName=$APP_PACKAGE</string>");

        // Each present module option becomes two array entries, the flag and its value, in that
        // order.
        ModuleOptions.getAddOpens(javaSettings).ifPresent(opt -> {
            pw.println("<string>--add-opens</string>");
            pw.println("<string>" + opt + "</string>");
        });
        ModuleOptions.getAddModules(javaSettings).ifPresent(opt -> {
            pw.println("<string>--add-modules</string>");
            pw.println("<string>" + opt + "</string>");
        });

        pw.println("</array>");
        // Each parsed spec writes its range text followed by a nested array of its options, so the
        // entries alternate string and array.
        List<JvmVersionSpec> versionSpecificOptions = JvmVersionSpec.parse(javaSettings.getSplashSettings());
        if (!versionSpecificOptions.isEmpty()) {
            pw.println("<key>VersionSpecificVMOptions</key>");
            pw.println("<array>");
            for (JvmVersionSpec versionSpecificOption : versionSpecificOptions) {
                pw.println("<string>" + versionSpecificOption.getRangeText() + "</string>");
                pw.println("<array>");
                writeStringArray(pw, resolveLauncherVariables(versionSpecificOption.getSource()));
                pw.println("</array>");
            }
            pw.println("</array>");
        }

        pw.println("<key>OptionsFile</key>");
        pw.println("<string>$APP_PACKAGE/Contents/vmoptions.txt</string>");
        pw.println("<key>ArgumentArray</key>");
        pw.println("<array>");
        // Program arguments are resolved, trimmed and split into words, each escaped into its own
        // array entry; an empty argument text gives an empty array.
        for (String s : TextUtils.splitWords(resolveLauncherVariables(javaSettings.getArguments(true)).trim())) {
            pw.println("<string>" + escapeXml(s) + "</string>");
        }
        pw.println("</array>");
        List<ConfigComponent> searchEntries = javaSettings.getRuntimeSettings().getSearchEntries();
        pw.println("<key>SearchSequence</key>");
        pw.println("<array>");
        // Each entry maps to one string: "Y" for a registry search, "R" plus a path for a
        // non-recursive directory search, "E" plus a name for an environment variable; recursive
        // directory searches and other types write nothing.
        for (ConfigComponent searchEntry : searchEntries) {
            if (searchEntry instanceof SearchSequence.RegistrySearch) {
                pw.println("<string>Y</string>");
            } else if (searchEntry instanceof SearchSequence.DirectorySearch) {
                SearchSequence.DirectorySearch directorySearch = (SearchSequence.DirectorySearch) searchEntry;
                if (!directorySearch.isRecursive()) {
                    String dirEntry = directorySearch.getLocation(true);
                    // Relative paths are anchored at the launcher directory through the
                    // executable's relative path to root, e.g. root path ".." and entry "jre" give
                    // "${launcher:sys.launcherDirectory}/../jre"; paths starting with "/", "${" or
                    // "%" are kept.
                    if (!dirEntry.startsWith("/") && !dirEntry.startsWith("${") && !dirEntry.startsWith("%")) {
                        dirEntry = "${launcher:sys.launcherDirectory}/" + new File(executableSettings.getRelativePathToRoot(), dirEntry).getPath();
                    }
                    pw.println("<string>R" + escapeXml(resolveLauncherVariables(dirEntry.replace('\\', '/'))) + "</string>");
                }
            } else if (searchEntry instanceof SearchSequence.EnvVarSearch) {
                SearchSequence.EnvVarSearch envVarSearch = (SearchSequence.EnvVarSearch) searchEntry;
                pw.println("<string>E" + escapeXml(envVarSearch.getName(true)) + "</string>");
            }
        }
        pw.println("</array>");

        // expiration time in seconds together with a checksum over it and the bundle identifier
        pw.println("<key>VersionInfo</key>");
        // Zero when the build is not time-limited; otherwise the current epoch seconds plus (seat
        // count + 1) days, e.g. a seat count of 2 adds 3 × 86400 = 259200 seconds.
        long expirationTimeSeconds = 0;
        if (ApplicationContext.getInstance().getSettings().isTimeLimited()) {
            expirationTimeSeconds = (System.currentTimeMillis() / 1000L) + (ApplicationContext.getInstance().getSettings().getSeatCount() + 1L) * 24L * 60L * 60L;
        }
        // The CRC covers the constant bytes, the bundle identifier and the decimal time text in
        // this order, and the entry is written as "<seconds>_<crc>"; reproducing it needs the same
        // three inputs in the same order.
        final CRC32 checksum = new CRC32();
        checksum.update(magicBytes);
        checksum.update(bundleIdentifier.getBytes(StandardCharsets.UTF_8));
        checksum.update(Long.toString(expirationTimeSeconds).getBytes(StandardCharsets.UTF_8));
        pw.println("<string>" + expirationTimeSeconds + "_" + checksum.getValue() + "</string>");

        SplashScreen2 splashScreen = melmedorProject.getBuildSettings();
        if (splashScreen.isShow()) {
            pw.println("<key>SplashFile</key>");
            // Only the bitmap's file name is kept, placed under the install base path inside the
            // bundle.
            pw.println("<string>" + escapeXml(getInstallBasePath() + new File(splashScreen.getBitmapFileName()).getName()) + "</string>");
        }
        pw.println("<key>ClassPath</key>");
        pw.print("<string>");
        // The class path is always written and the module path only for modular launches;
        // buildClassPathEntries puts the runtime jar on whichever of the two the launch mode uses.
        pw.print(escapeXml(buildClassPathEntries(javaSettings.getClasspathSettings(), false)));
        pw.println("</string><!-- I4J_INSERT_CLASSPATH -->");
        if (javaSettings.isModularLaunch()) {
            pw.println("<key>ModulePath</key>");
            pw.print("<string>");
            pw.print(escapeXml(buildClassPathEntries(javaSettings.getEnvSettings(), true)));
            pw.println("</string>");
        }
        if (executableSettings.isChangeWorkingDirectory()) {
            pw.println("<key>WorkingDirectory</key>");
            // The app-relative working directory already ends with "/", so the configured
            // directory is appended directly after its separators are normalized.
            pw.println("<string>" + escapeXml(getWorkingDirectory(true) + normalizeSeparators(executableSettings.getWorkingDirectory(true))) + "</string>");
        }
        pw.println("</dict>");
        pw.println("</dict>");
        pw.println("</plist>");
        // close flushes the writer before the temp file is attached as Contents/Info.plist, the
        // file packageBundle later hands to the signer.
        pw.close();
        getContentsDir().addFile("Info.plist", tempFile);
    }

    /**
     * Maps underscores and spaces to hyphens and leaves every other character unchanged; the
     * argument must not be null.
     */
    @NotNull
    public static String sanitizeBundleIdentifier(@NotNull String bundleIdentifier) {
        return bundleIdentifier.replace('_','-').replace(' ', '-');
    }

    private void writeDocumentAssociations(PrintWriter pw, String infoPlist) throws FileNotFoundException, BuildException {
        // Both lists are filled by collectAssociations in the order the config tree is visited,
        // and that order is kept in the plist.
        List<BeanConfig> associations = new ArrayList<BeanConfig>();
        List<BeanConfig> urlHandlers = new ArrayList<BeanConfig>();
        collectAssociations(associations, urlHandlers);
        // File associations are written as CFBundleDocumentTypes before URL handlers as
        // CFBundleURLTypes.
        writeAssociations(pw, "CFBundleDocumentTypes", infoPlist, associations, configDesc -> {
            CreateFileAssociationAction fileAssoc = (CreateFileAssociationAction) configDesc;
            String desc = fileAssoc.getDescription();
            MacAssociationRole role = fileAssoc.getMacRole();
            String ext = fileAssoc.getExtension();
            File macIconFile = fileAssoc.getMacIconFile();
            File iconFile;
            // A custom icon path is variable-expanded and resolved against the project; a missing
            // file aborts with an unchecked exception thrown from inside the consumer.
            if (macIconFile != null) {
                File fileVal = FileResolver.resolveFile(context.getProjectConfig().getCurrentContext().replaceVariables(macIconFile.getPath()), getBuildContext().getProject());
                if (!fileVal.isFile()) {
                    throw new RuntimeException("file not found: " + fileVal.getAbsolutePath());
                }
                // The icon name comes from the extension with commas and dots replaced, e.g.
                // ".foo,.bar" gives "assoc__foo__bar.icns"; without a custom icon the bundle's
                // app.icns is named.
                iconFile = new File("assoc_" + ext.replace(',', '_').replace('.', '_') + ".icns");
                getResourcesDir().addFile(iconFile.getName(), fileVal);
            } else {
                iconFile = new File(iconFileName);
            }
            CreateFileAssociationAction.insertMacFileAssociation(pw, ext, desc, iconFile, role.toString());
        });
        writeAssociations(pw, "CFBundleURLTypes", infoPlist, urlHandlers, configDesc -> {
            UrlHandlerAction urlHandlerAction = (UrlHandlerAction) configDesc;
            MacAssociationRole role = urlHandlerAction.getMacRole();
            // URL handlers are registered under the bundle identifier computed earlier in
            // writeInfoPlist.
            UrlHandlerAction.insertMacUrlHandler(pw, urlHandlerAction.getUsedScheme(), bundleIdentifier, role.toString());
        });
        // Ids of every collected bean are recorded, including ones that writeAssociations skipped
        // or could not expand.
        for (BeanConfig beanConfig: associations) {
            associationIds.add(beanConfig.getId());
        }
        for (BeanConfig beanConfig: urlHandlers) {
            associationIds.add(beanConfig.getId());
        }
    }

    private void writeAssociations(PrintWriter pw, String type, String infoPlist, List<BeanConfig> beanConfigs, Consumer<AbstractAssociationAction> consumer) throws BuildException, FileNotFoundException {
        // In SELECTED mode the chosen associations are mandatory: each one is added without asking
        // the action, and conflicts or variable errors fail the build instead of being logged.
        final boolean failOnError = launchConfig.getMacStaticAssociationMode() == AssociationMode.SELECTED;
        if (!beanConfigs.isEmpty()) {
            boolean paramPresent = false;
            // Custom plist text that already names this key would clash with a generated one, so
            // none are added.
            if (infoPlist.contains(type)) {
                String message = "Custom Info.plist content contains " + type + ". Static associations will not be added.";
                if (failOnError) {
                    throw new BuildException(message);
                }

                getBuildContext().getLogger().warning(message, "macosStaticAssociationsInInfoPlist");
            } else {
                try {
                    // The processors are installed before any bean is instantiated and cleared in
                    // the finally block even when a BuildException is thrown, so they do not stay
                    // set for later code that uses InstallerVariables.
                    setupVariableProcessor();

                    for (BeanConfig<?> beanConfig: beanConfigs) {
                        // Each bean gets its own text override lookup, replacing the previous
                        // bean's.
                        InstallerVariables.setDesignTimeTextOverrideProcessor((varName, propertyName) -> beanConfig.getTextOverrides().get(propertyName));
                        try {
                            AbstractAssociationAction action = (AbstractAssociationAction) beanConfig.getOrInstantiateBean();
                            boolean shouldAdd = failOnError;
                            if (!shouldAdd) {
                                try {
                                    // A variable error while deciding counts as not used, so
                                    // outside SELECTED mode the association is skipped without a
                                    // message.
                                    shouldAdd = action.isUsedForStaticAssociation(launchConfig.getId());
                                } catch (VariableException ignored) {
                                }
                            }

                            if (shouldAdd) {
                                // The key and opening array are written lazily on the first added
                                // bean, so no matches write nothing; the array is closed after the
                                // loop only when it was opened.
                                if (!paramPresent) {
                                    paramPresent = true;
                                    pw.println("<key>" + type + "</key>");
                                    pw.println("<array>");
                                }
                                consumer.accept(action);
                            }

                        } catch (VariableException e) {
                            String message = "cannot expand variable for static file associations: " + e.getMessage();
                            if (failOnError) {
                                throw new BuildException(message);
                            } else {
                                // Outside SELECTED mode the expansion error is logged at info
                                // level with an error prefix, escaped as markup, and the loop goes
                                // on with the next bean.
                                getBuildContext().getLogger().info(Markup.escape("[ERROR] " + message));
                            }
                        }
                    }
                } finally {
                    InstallerVariables.setDesignTimeVariableProcessor(null);
                    InstallerVariables.setDesignTimeTextOverrideProcessor(null);
                }
                if (paramPresent) {
                    pw.println("</array>");
                }
            }
        }
    }

    private void setupVariableProcessor() {
        LocalizationSettings principalLanguage = context.getProjectConfig().getApplicationsSection().getSettingsHelper().getPrincipalLanguage();
        VariableResolver variableResolver = context.getProjectConfig().getCurrentContext();
        // Variables are resolved first and then localized for the principal language. Any "${"
        // left over makes the bean fail with VariableException instead of writing an
        // unexpanded value.
        InstallerVariables.setDesignTimeVariableProcessor((varVal) -> {
            // Null values pass through untouched.
            if (varVal == null) {
                return null;
            }
            String resolved = variableResolver.replaceI18nKeys(variableResolver.replaceVariables(varVal), principalLanguage);
            if (resolved.contains("${")) {
                throw new VariableException(resolved + " contains non-replaceable variable.");
            }
            return resolved;
        });
    }

    private void collectAssociations(List<BeanConfig> associations, List<BeanConfig> urlHandlers) {
        // ALL mode takes every enabled association bean; otherwise only beans whose ids are in the
        // launcher's selection count.
        AssociationMode associationMode = launchConfig.getMacStaticAssociationMode();
        MacVolumeSettings macVolumeSettings = (MacVolumeSettings) getBuildContext().getProject();
        // Nothing is collected when the project type does not support static associations, or when
        // the mode is not ALL and no ids are selected.
        if (macVolumeSettings.supportsStaticAssociations(context, launchConfig) && (associationMode == AssociationMode.ALL || !launchConfig.getMacStaticAssociationActions().isEmpty())) {
            final Set<String> selectedIds = new HashSet<>(launchConfig.getMacStaticAssociationActions());
            context.getProjectConfig().findConfigItem(new BeanConfig.ConfigMatcher() {
                @Override
                public boolean canVisit(BeanConfig beanConfig) {
                    // Disabled beans are never visited, so they are not collected even when their
                    // ids are selected.
                    return beanConfig.isEnabled();
                }

                @Override
                public boolean matches(BeanConfig beanConfig) {
                    boolean shouldAdd = associationMode == AssociationMode.ALL || selectedIds.contains(beanConfig.getId());
                    if (shouldAdd) {
                        // Only beans of the two association action classes are collected, compared
                        // by class name; other selected beans are ignored.
                        if (beanConfig.getBeanClassName().equals(CreateFileAssociationAction.class.getName())) {
                            associations.add(beanConfig);
                        } else if (beanConfig.getBeanClassName().equals(UrlHandlerAction.class.getName())) {
                            urlHandlers.add(beanConfig);
                        }
                    }
                    // Always returns false so no item counts as found; the matcher is used only to
                    // fill the two lists.
                    return false;
                }
            }, false);
        }
    }

    private String getInstallBasePath() {
        // SINGLE layout gives "$APP_PACKAGE/Contents/Resources/app/.install4j/", while INSTALLER
        // layout uses the app base path itself.
        if (layout == BundleLayout.INSTALLER) {
            return getAppBasePath();
        } else {
            return getAppBasePath() + ".install4j/";
        }
    }

    private List<String> writeStringArray(PrintWriter pw, String string) {
        // Each word becomes an escaped string element; the unescaped words are returned so callers
        // can inspect the options.
        final List<String> elements = TextUtils.splitWords(string);
        for (String vmOption : elements) {
            pw.println("<string>" + escapeXml(vmOption) + "</string>");
        }
        return elements;
    }

    public String getBundleIdentifier() {
        return bundleIdentifier;
    }

    private String buildLibraryPath(JavaSettings javaSettings) {
        List<String> libPaths = javaSettings.getModulesSettings().getDirectories(true);
        // Each directory gets forward slashes and, unless it starts with "/", the app base path,
        // then all are joined with ":"; e.g. "lib" and "/opt/x" in SINGLE layout give
        // "$APP_PACKAGE/Contents/Resources/app/lib:/opt/x".
        if (libPaths.size() > 0) {
            StringBuilder libPathBuilder = new StringBuilder();
            for (int i = 0; i < libPaths.size(); i++) {
                String s = libPaths.get(i);
                s = s.replace('\\', '/');
                if (s.startsWith("/")) {
                    libPathBuilder.append(escapeXml(s));
                } else {
                    libPathBuilder.append(escapeXml(getAppBasePath() + s));
                }
                if (i < libPaths.size() - 1) libPathBuilder.append(":");
            }
            if (libPathBuilder.length() > 0) {
                return libPathBuilder.toString();
            }
        }
        return null;
    }

    private String resolveLauncherVariables(String string) {
        // Only these three launcher-runtime variables get bundle-time values: the launcher
        // directory becomes the working directory without trailing slash, the path separator ":",
        // the temp dir "/tmp"; other variables stay unchanged.
        string = Strings.replaceAllOf(string, launcherVariable("sys.launcherDirectory"), getWorkingDirectory(false));
        string = Strings.replaceAllOf(string, launcherVariable("sys.pathlistSeparator"), ":");
        string = Strings.replaceAllOf(string, launcherVariable("sys.tempDir"), "/tmp");
        return string;
    }

    private String launcherVariable(String name) {
        // Builds "${<namespace>:<name>}" using the launcher runtime variable namespace.
        return "${" + VariableKind.LAUNCHER_RUNTIME.getNamespace() + ":" + name + "}";
    }

    private String getWorkingDirectory(boolean appRelativePath) {
        final String path;
        if (layout == BundleLayout.FOLDER) {
            path = "$APP_PACKAGE/../";
        } else {
            ExecutableSettings executableSettings = launchConfig.getSettings().getLauncherSettings();
            path = "$APP_PACKAGE/" + "Contents/Resources/app/" + normalizeSeparators(executableSettings.getExecutableDir(true));
        }
        // Adds a trailing "/" when appRelativePath is true and strips one otherwise, e.g. FOLDER
        // layout gives "$APP_PACKAGE/../" or "$APP_PACKAGE/..", and executable dir "bin" gives
        // "$APP_PACKAGE/Contents/Resources/app/bin/" or ".../bin".
        return appRelativePath && !path.endsWith("/") ? path + "/" : !appRelativePath && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private String buildClassPathEntries(ClasspathContainer cs, boolean collectModulePath) {
        StringBuilder builder = new StringBuilder();
        // A modular launch puts the runtime jar on the module path, any other launch on the class
        // path, so it appears in exactly one of the two strings.
        final boolean jreLocationSet = launchConfig.getSettings().getRuntimeSettings().isModularLaunch();
        if ((jreLocationSet && collectModulePath) || (!jreLocationSet && !collectModulePath)) {
            builder.append(getInstallBasePath()).append("i4jruntime.jar");
        }

        final TreeNode2 rootEntry = projectContext.getInstallerBuilder().getRootEntry();
        for (ConfigComponent configComponent : cs.getElements(true)) {
            if (configComponent instanceof ClasspathContainer.Archive) {
                // Wildcards expand against the installer root entry; one archive entry may yield
                // several paths, split on ":" once ";" has been normalized to it.
                String archiveName = normalizeSeparators(((ClasspathContainer.Archive) configComponent).expandWildcard(rootEntry));
                StringTokenizer tok = new StringTokenizer(archiveName, ":");
                while (tok.hasMoreTokens()) {
                    String s = tok.nextToken();
                    // Absolute entries stay as they are; relative ones get the app base path
                    // prefixed.
                    appendSeparator(builder).append(s.startsWith("/") ? "" : getAppBasePath()).append(s);
                }
            } else if (configComponent instanceof ClasspathContainer.Directory || collectModulePath && configComponent instanceof ClasspathContainer.ScanDirectory) {
                ClasspathContainer.Directory directoryClasspathEntry = (ClasspathContainer.Directory) configComponent;
                String directoryName = normalizeSeparators(directoryClasspathEntry.expandWildcard(rootEntry));
                if (!directoryName.endsWith("/")) {
                    directoryName = directoryName + "/";
                }
                appendSeparator(builder).append(directoryName.startsWith("/") ? "" : getAppBasePath()).append(directoryName);
            } else if (configComponent instanceof ClasspathContainer.ScanDirectory) {
                String directoryName = normalizeSeparators(((ClasspathContainer.ScanDirectory) configComponent).expandWildcard(rootEntry));
                if (!directoryName.endsWith("/")) {
                    directoryName = directoryName + "/";
                }
                directoryName += "*";
                appendSeparator(builder).append(directoryName.startsWith("/") ? "" : getAppBasePath()).append(directoryName);
            } else if (configComponent instanceof ClasspathContainer.EnvVar) {
                ClasspathContainer.EnvVar envVar = (ClasspathContainer.EnvVar) configComponent;
                // Environment variable entries become "$NAME" with no base path.
                appendSeparator(builder).append("$").append(envVar.getName(true));
            }
        }
        return builder.toString();
    }

    private static StringBuilder appendSeparator(StringBuilder builder) {
        // Adds ":" only between entries, so the result never starts with a separator.
        if (builder.length() > 0) {
            builder.append(":");
        }
        return builder;
    }

    private String getAppBasePath() {
        String baseDirectory = "$APP_PACKAGE/";
        // FOLDER layout points next to the bundle, e.g. relative path "." yields
        // "$APP_PACKAGE/../"; other layouts use "$APP_PACKAGE/Contents/Resources/app/".
        if (layout == BundleLayout.FOLDER) {
            baseDirectory += "../";
            String relDir = launchConfig.getSettings().getLauncherSettings().getRelativePathToRoot('/');
            if (!relDir.equals(".")) {
                baseDirectory += relDir;
            }
        } else {
            baseDirectory += "Contents/Resources/app/";
        }
        return baseDirectory;
    }

    private String normalizeSeparators(String string) {
        // Windows separators become POSIX ones: "\" to "/" and path-list ";" to ":".
        string = string.replace('\\', '/');
        string = string.replace(';', ':');
        return string;
    }

    private void writeIcon() throws IOException {
        String iconName;
        File iconFile;

        // A configured icns file is used directly; an icon set without icns but with images gets a
        // generated icns; otherwise the default icon is used, with a warning when an icon was set
        // but has no images.
        boolean iconSet = launchConfig.getSettings().getLauncherSettings().isIconSet();
        iconName = iconSet ? launchConfig.getIcnsFile(true) : "";
        List<File> imagesFiles = iconSet ? FileListUtils.toCanonicalFiles(launchConfig.getIconImageFiles(), launchConfig) : Collections.emptyList();

        if (iconName.equals("")) {
            if (imagesFiles.isEmpty()) {
                iconFile = getDefaultIconFile();
                if (iconSet) {
                    MacFileUtils.warnNoIconImages(getBuildContext());
                }
            } else {
                iconFile = File.createTempFile("mac", "icns", getTempDir());
                MacFileUtils.addIcnsIcon(iconFile, imagesFiles, getBuildContext());
            }
        } else {
            // A configured icns file must exist after canonical resolution, or
            // FileNotFoundException stops the build.
            iconFile = FileResolver.resolveFile(iconName, launchConfig).getCanonicalFile();
            if (!iconFile.exists()) {
                throw new FileNotFoundException(iconFile.getAbsolutePath());
            }
        }
        // Whatever the source, the icon is stored as app.icns, the name CFBundleIconFile refers
        // to.
        getResourcesDir().addFile(iconFileName, iconFile);
    }

    public static File getDefaultIconFile() {
        return MacFileUtils.getMacosFile(iconFileName);
    }

    /**
     * The folders are derived from rootDir on each call, so these getters only work after
     * buildBundle has set it.
     */
    public TreeNode2 getAppBundleDir() {
        return rootDir.addDirectory(appBaseName + ".app");
    }

    public TreeNode2 getContentsDir() {
        return getAppBundleDir().addDirectory("Contents");
    }

    public TreeNode2 getResourcesDir() {
        return getContentsDir().addDirectory(resourcesDirName);
    }

    public TreeNode2 getMacOsDir() {
        return getContentsDir().addDirectory(macOsDirName);
    }

    /**
     * These string paths mirror the tree folders relative to the root.
     */
    public String getContentsPath() {
        return appBaseName + ".app/Contents";
    }

    public String getResourcesAppPath() {
        return appBaseName + ".app/Contents/Resources/app";
    }

    public LauncherConfig getConfig() {
        return launchConfig;
    }

    public InstallerBuilder getBuildContext() {
        return projectContext.getInstallerBuilder();
    }

    /**
     * A copy is made only on the first character that needs escaping. The offset tracks how much
     * longer the buffer already is than the input, for example after "&" becomes "&amp;" the
     * offset is 4.
     */
    private static String escapeXml(String input) {
        StringBuilder buffer = null;
        int length = input.length();
        int offset = 0;
        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);
            String replacement = null;
            if (c == '&') {
                replacement = "&amp;";
            } else if (c == '<') {
                replacement = "&lt;";
            } else if (c == '\r') {
                replacement = "&#13;";
            } else if (c == '>') {
                replacement = "&gt;";
            } else if (c == '"') {
                replacement = "&quot;";
            } else if (c == '\'') {
                replacement = "&apos;";
            }

            if (replacement != null) {
                if (buffer == null) {
                    buffer = new StringBuilder(input);
                }
                // Example "a&b<c": at index 1 "&" creates the copy and offset becomes 4; at index
                // 3 "<" is replaced at 3 + 4 = 7 and offset becomes 7, giving "a&amp;b&lt;c".
                buffer.replace(i + offset, i + offset + 1, replacement);
                offset += replacement.length() - 1;
            }
        }
        // Input with nothing to escape is returned as the same string without copying.
        if (buffer == null) {
            return input;
        } else {
            return buffer.toString();
        }
    }

    public File getExecutableFile() {
        // Looks up the stub that copyExecutable stored in MacOS under the bundle binary name.
        return getMacOsDir().getChild(getConfig().getMacBundleBinary(true)).getFile();
    }

    public File packageBundle(@Nullable CertificateStore store, CodeResourcesBuilder codeResourcesBuilder) throws BuildException {
        try {
            MachoSigner machoSigner = MacFileUtils.createSigningContext((SignedLauncher) store, getBuildContext(), true);

            // The signer needs the bundle identifier, the code resources folder and Info.plist, so
            // buildBundle must have run and left Info.plist in Contents.
            machoSigner.setIdentifier(getBundleIdentifier());
            File resourceDir = codeResourcesBuilder.write();
            machoSigner.setResourceDirectory(resourceDir);

            File infoPlist = getContentsDir().getChild("Info.plist").getFile();
            machoSigner.setInfoPlistFile(infoPlist);

            String entitlementsParam = getConfig().getMacEntitlementsFile(true);
            // Entitlements are optional; a null or blank setting skips them.
            if (entitlementsParam != null && entitlementsParam.trim().length() > 0) {
                File entitlementsFile = FileResolver.resolveFile(entitlementsParam, getConfig());
                machoSigner.setEntitlementsFile(entitlementsFile);
            }

            // Only the executable in MacOS is signed here, after all signer inputs are set; the
            // resources folder is returned to the caller.
            machoSigner.signFile(getExecutableFile());
            return resourceDir;
        } catch (IOException | JDOMException | CertificateSourceException e) {
            // IO, XML and certificate failures all surface as a single BuildException.
            throw new BuildException(e);
        }
    }

    /**
     * SINGLE and INSTALLER keep the app under Contents/Resources/app; FOLDER places it outside the
     * bundle, next to it.
     */
    public enum BundleLayout {
        SINGLE, FOLDER, INSTALLER
    }

    /**
     * Maps true to SINGLE and false to FOLDER; INSTALLER is never returned from here.
     */
    public static BundleLayout toLayout(boolean singleBundle) {
        return singleBundle ? BundleLayout.SINGLE : BundleLayout.FOLDER;
    }
}
