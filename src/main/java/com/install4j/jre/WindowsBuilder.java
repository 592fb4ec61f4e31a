/*
 * Builds the Windows installer media file. buildContentFile loads a launcher project template and
 * fills in the bundled JRE, version info, runtime files and classpath. It then builds the
 * installer executable through an anonymous ExeBuilder, which also carries the localized
 * JreMessages. The executable is size-checked, signed and, for MSI media, wrapped by buildMsi into
 * a signed or unsigned MSI, and the final file is streamed through the checksum digests.
 * resolveRuntimeBundle adds native libraries and an "installer.ico" entry to the root tree, and
 * buildContentFile later uses that entry as the executable's icon. The MSI product code is
 * computed once, on first request, and cached in productCode.
 */
package com.install4j.jre;

import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.ChainedRange;
import com.melmedor.Logger2;
import com.melmedor.config.ApplicationSettings;
import com.melmedor.config.DpiAwareness;
import com.melmedor.config.MelmedorProject;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.ExecutionLevel;
import com.melmedor.config.FileEntryLists;
import com.melmedor.config.JavaSettings;
import com.melmedor.config.ExecutableMode;
import com.melmedor.b.config.ClasspathContainer;
import com.melmedor.b.config.FileLocation;
import com.melmedor.b.config.LocalizationSettings;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.ExeBuilder;
import com.melmedor.launcher.FileResolver;
import com.melmedor.resource.VersionInfo;
import com.install4j.Install4JApplication;
import com.install4j.VersionedFile;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import com.install4j.build.AbstractMediaBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build.MediaFileCallable;
import com.install4j.responseconfig.ParameterXmlBuilder;
import com.install4j.builder.responseconfig.WindowsParameterXmlBuilder;
import com.install4j.build2.FileListUtils;
import com.install4j.build2.KeystoreType;
import com.install4j.build2.LauncherSupport;
import com.install4j.build2.TreeNode2;
import com.install4j.icon.ico.IconWriter;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.CertificateStore;
import com.install4j.codesign.MsiSigner;
import com.install4j.config.InstallerType;
import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.files.FileEntry;
import com.install4j.config.installer.JreBitType;
import com.install4j.config.installer.WindowsConfig;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.config.jrebundle.JreBundleType;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.encoding.EncodingUtil;
import com.install4j.encoding.MsiWriter;
import com.install4j.encoding.TempFileDataSource.NullOutputStream2;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.ApplicationWithPath;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.installer.config.Bitness;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class WindowsBuilder extends AbstractMediaBuilder {
    /**
     * Equals 4294967295, or 2^32 - 1, the largest unsigned 32-bit value. checkExecutableSize
     * rejects anything above it.
     */
    private static final long MAX_EXE_SIZE = Integer.MAX_VALUE * 2L + 1;
    /**
     * File name of the default installer icon in the home directory. It also serves as the MSI
     * icon when the executable has none.
     */
    private static final String INSTALLER_ICON_NAME = "install4j.ico";
    // message keys that are passed on to the MSI for each language
    private static final Set<Integer> MSI_MESSAGE_KEYS;

    static {
        // Only these two ids survive filterMsiMessages. Every other message stays in the
        // executable only.
        MSI_MESSAGE_KEYS = new HashSet<Integer>(Arrays.asList(
                JreMessages.PREPARE_INSTALLER_KEY,
                JreMessages.WIZARD_CAPTION_KEY));
    }

    /**
     * Null until getProductCode first runs. After that it holds either a braced UUID string or,
     * for non-MSI media, an empty string.
     */
    private String productCode;

    public WindowsBuilder(WindowsConfig installerConfig, MediaFileBuilder builder) {
        super(installerConfig, builder);
    }

    @Override
    protected ParameterXmlBuilder createRuntimeBuilder() throws BuildException {
        return new WindowsParameterXmlBuilder(this);
    }

    @Override
    protected void compileLauncher(LauncherConfig config, ChainedRange progressOwner, List<String> jreFileNames, Map<String, String> jreProps) throws BuildException, InterruptedException, IOException {
        // All of the launcher's work is delegated to WindowsInstallerHelper together with this
        // builder and its Windows configuration.
        WindowsInstallerHelper.writeLauncher(config, progressOwner, this, getConfig(), jreFileNames);
    }

    @Override
    public String getPlatformName() {
        return WindowsInstallerHelper.getPlatformId(getConfig().getJreBitType());
    }

    @Override
    protected String getDataBaseName() {
        // For example, a media file name "setup" gives "setup.exe".
        return getMediaFileName() + ".exe";
    }

    @Override
    public MediaFileCallable buildInstaller(File tempDir, Set<String> compressedResourceFiles, ChainedRange progressOwner) throws BuildException, InterruptedException, IOException {
        // Only adds a log line for MSI builds, with the suffix appended when the "msiOnHeap"
        // option is set. The build itself is done by the superclass.
        if (isMsiBuild()) {
            String text = "Creating MSI";
            if (hasExternalFiles()) {
                text += " (On Heap)";
            }
            getLogger().info(text);
        }
        return super.buildInstaller(tempDir, compressedResourceFiles, progressOwner);
    }

    /**
     * Configures the melmedor project for the installer executable, builds and size-checks it,
     * optionally turns it into an MSI, and feeds the resulting file into the checksum digests.
     */
    @Override
    protected File buildContentFile(ChainedRange progressOwner, TreeNode2 runtimeNode, Set<String> uncompressedRuntimeFiles) throws InterruptedException, IOException, BuildException {
        MelmedorProject melmedorProject = loadTemplate();
        // Only ONLY_64 counts as 64-bit. Every other bit type is treated as 32-bit by the checks
        // below.
        boolean is64Bit = getConfig().getJreBitType() == JreBitType.ONLY_64;

        JreBundleConfig bundleConfig = (JreBundleConfig) getConfig().getDataFilesConfig();
        ExecutableSettings executableSettings = melmedorProject.getLauncherSettings();

        VersionedFile bundleFile = getRuntimeBundle();
        if (bundleFile != null) {
            // Only a dynamic bundle stores its trimmed download URL in the launcher settings.
            // Other bundle types rely on describeJreBundle alone.
            if (bundleConfig.getBundleType() == JreBundleType.DYNAMIC) {
                executableSettings.setJreLocation(bundleConfig.getBundleUrl(true).trim());
            }
            describeJreBundle(bundleFile.getFile(), executableSettings);
            String jreFileName = bundleFile.getFile().getName();
            // The architecture is inferred from the bundle's file name. A name containing "x86"
            // fails on 64-bit media, and a name containing "x64" or "amd64" fails on any other
            // media.
            if (is64Bit && jreFileName.contains("x86")) {
                throw new BuildException("Cannot bundle a 32-bit JRE with a 64-bit media file.");
            }
            if (getConfig().getJreBitType() != JreBitType.ONLY_64 && (jreFileName.contains("x64") || jreFileName.contains("amd64"))) {
                throw new BuildException("Cannot bundle a 64-bit JRE with a 32-bit media file.");
            }
        }

        InstallerApplication installerApp = getInstallerApplication();
        if (installerApp.isCreateStderrLog()) {
            executableSettings.setRedirectStderr(true);
            // The "installerStderr" build property wins. Otherwise the installer application's
            // stderr log path is used after variable replacement.
            executableSettings.setStderrFile(getContext().getStringProperty("installerStderr", getProject().getRoot().getOptions().replaceVariables(installerApp.getStderrLog())));
        }

        executableSettings.setAmd64(is64Bit);
        // Uses the "dpiAware" property parsed from its XML value, with JAVA9_PLUS as the default.
        executableSettings.setDpiAware(getContext().getEnumProperty("dpiAware", DpiAwareness.JAVA9_PLUS, DpiAwareness::fromXmlValue));
        // Replaced by the "installerExecutionLevel" property when that names a known level.
        // Otherwise the template's level is kept, or AS_INVOKER if the template has none.
        executableSettings.setExecutionLevel(resolveExecutionLevel(executableSettings.getExecutionLevel(), "installerExecutionLevel"));

        WindowsInstallerHelper.applyVersionInfo(getInstallerConfig(), executableSettings, installerApp);

        ApplicationSettings applicationSettings = melmedorProject.getActiveSettings();

        applicationSettings.setName(getInstallerConfig().getApplicationsSection().getName(true));
        applicationSettings.setDistributionSourceDir(Install4JApplication.getInstance().getHomeDirectory().toString());
        applicationSettings.getSettingsHelper().getPrincipalLanguage().setLanguage(getInstallerConfig().getApplicationsSection().getSettingsHelper().getPrincipalLanguage().getLanguage());

        List jarFiles = melmedorProject.getSharedSettings().getPrimaryEntries();
        List hiddenFiles = melmedorProject.getSharedSettings().getSecondaryEntries();

        // Only one level is walked. A top-level directory contributes its direct file children to
        // the primary entries and logs a warning for each other child. A top-level file becomes a
        // secondary entry when its path is listed as uncompressed, and a primary entry otherwise.
        // All paths use backslashes.
        for (TreeNode2 subNode : runtimeNode.getChildren()) {
            if (subNode.isDirectory()) {
                for (TreeNode2 childNode : subNode.getChildren()) {
                    if (childNode.isFile()) {
                        jarFiles.add(new FileEntryLists.FileEntry(childNode.getFile(), childNode.getPathWithSeparator('\\')));
                    } else {
                        getLogger().warning("Did not find runtime file " + childNode.getPath() + " with source file " + childNode.getFile(), "runtimeFileNotFound");
                    }
                }
            } else {
                FileEntryLists.FileEntry fileEntry = new FileEntryLists.FileEntry(subNode.getFile(), subNode.getPathWithSeparator('\\'));
                if (uncompressedRuntimeFiles.contains(subNode.getPath())) {
                    hiddenFiles.add(fileEntry);
                } else {
                    jarFiles.add(fileEntry);
                }
            }
        }

        JavaSettings javaSettings = melmedorProject.getRuntimeSettings();
        applyVmOptions(javaSettings);

        javaSettings.setArguments(getInstallerApplication().getArguments());

        ClasspathContainer.Archive archive = new ClasspathContainer.Archive(javaSettings.getRoot());

        File targetFile = getRuntimeJarFile();
        // When the classpath is to be shrunk, the runtime jar is packed to a ".pack" sibling. The
        // packed file is used only if packInto returns one, and the original jar is kept
        // otherwise.
        if (collectShrinkClasspath(false)) {
            File packFile = new File(targetFile.getAbsolutePath() + ".pack");
            File packFile2 = getContext().getCompressionScheduler().packInto(getRuntimeJarFile(), packFile, getLogger(), null);
            if (packFile2 != null) {
                targetFile = packFile2;
            }
        }
        archive.setLocation(targetFile.getPath());

        List classpathElements = javaSettings.getClasspathSettings().getElements(false);
        // Clearing first leaves the single runtime archive as the only classpath element, whatever
        // the template held.
        classpathElements.clear();
        classpathElements.add(archive);

        LauncherSupport.applyConfig(getInstallerConfig(), melmedorProject);
        ChainedRange progressOwner2 = null;
        Logger2 logger2 = getLogger();
        // With a progress owner, an MSI build gives the executable the first 30% and the MSI the
        // remaining 70%. A plain build gives the executable the whole range. Without an owner,
        // progressOwner2 stays null and the plain logger is used.
        if (progressOwner != null) {
            ChainedRange exeProgress = progressOwner;
            if (isMsiBuild()) {
                exeProgress = new ChainedRange(0.0F, 0.3F, progressOwner);
                progressOwner2 = new ChainedRange(0.3F, 1.0F, progressOwner);
            }
            logger2 = new FilteredProgressListener(getLogger(), exeProgress);
        }
        ProjectConfig projectConfig = getContext().getProjectConfig();
        MediaFileBuilder.JavaModuleMode javaVersionMode = getContext().getJavaModuleMode(getRuntimeBundle(), getConfig());
        // The boolean passed to the constructor is true only for JAVA9_PLUS_ALWAYS. The overrides
        // below fix the installer-specific answers, most of them read from this builder's context
        // and configuration.
        ExeBuilder exeBuilder = new ExeBuilder(melmedorProject, javaVersionMode == MediaFileBuilder.JavaModuleMode.JAVA9_PLUS_ALWAYS, logger2) {
            @Override
            protected boolean isInstallerMode() {
                return true;
            }

            protected boolean isJava9PlusLauncher() {
                // True for any module mode except OTHER, and only on media that is not 64-bit.
                return javaVersionMode != MediaFileBuilder.JavaModuleMode.OTHER && !is64Bit;
            }

            @Override
            protected boolean isReducePath() {
                return LauncherExeBuilder.isWinReducePath(WindowsBuilder.this.getContext());
            }

            @Override
            protected boolean isIgnoreJavaOptionsEnv() {
                return true;
            }

            @Override
            protected boolean isSkipDirectoryTests() {
                return false;
            }

            protected boolean isSuppressProgressDialog() {
                return installerApp.isSuppressProgressDialog();
            }

            @Override
            protected boolean isConsoleExecutable() {
                return installerApp.isWindowsConsoleExecutable();
            }

            @Override
            protected boolean isBundledJreRequired() {
                // A bundled JRE is required only when a runtime bundle exists and the data files
                // configuration is not customizable.
                return WindowsBuilder.this.getRuntimeBundle() != null && !WindowsBuilder.this.getConfig().getDataFilesConfig().isCustomizable();
            }

            @Override
            protected String getInstallDirsKey() {
                // Add-on installers use the add-on's application id. Every other installer type
                // uses the project's own application id, both after the "allinstdirs" prefix.
                if (projectConfig.getStylesSection().getInstallerType() == InstallerType.ADD_ON) {
                    return "allinstdirs" + projectConfig.getStylesSection().getAddOnAppIdOrDefault(true);
                }
                return "allinstdirs" + projectConfig.getApplicationsSection().getApplicationId(true);
            }

            protected boolean isRequireAdmin() {
                return ((WindowsConfig) WindowsBuilder.this.getConfig()).isRequireAdmin();
            }

            protected boolean isJreDownloadAllowed() {
                return WindowsBuilder.this.getConfig().getDataFilesConfig().isDownloadable();
            }

            @Override
            protected boolean isDisableSplash() {
                return WindowsBuilder.this.getContext().isNoPublicJres();
            }

            @Override
            @NotNull
            protected String getVmOptions() {
                return WindowsBuilder.this.getMediaFileHash();
            }

            @Override
            protected boolean isCheckJavaHome() {
                return WindowsBuilder.this.getContext().isFindCommonSharedJres();
            }

            @Override
            protected FileLocation.NameFilter createResolverMode() {
                return runtimeNode;
            }

            @Override
            protected boolean isLegacyDpi() {
                return WindowsBuilder.this.getContext().isForcePerMonitorDpiAwareness();
            }

            @Override
            protected boolean isForceDpi() {
                return WindowsBuilder.this.getContext().isForceNoPerMonitorDpiAwareness();
            }

            protected boolean isUseRegistryJres() {
                return WindowsBuilder.this.getContext().isUseRegistryJres();
            }
        };
        String applicationName = projectConfig.getApplicationsSection().getName(true);
        // The default resources use the main bundle. Each additional language gets its own map
        // under its language, with the same variable-resolved application name as the caption.
        exeBuilder.setStringResources(new JreMessages(getResourceBundle(), resolveVariables(applicationName)).getMessages());
        for (LocalizationSettings languageEntry : getInstallerConfig().getApplicationsSection().getSettingsHelper().getAdditionalLanguages()) {
            exeBuilder.addResourceMap(languageEntry.findLanguage(), new JreMessages(languageEntry.getBundle(), resolveVariables(applicationName)).getMessages());
        }
        TreeNode2 iconNode = createRootEntry().getChild("installer.ico");
        // The "installer.ico" entry that prepareInstallerIcon adds to the root tree becomes the
        // executable's icon, but only if it is a file.
        if (iconNode != null && iconNode.isFile()) {
            executableSettings.setIconFile(iconNode.getFile().getAbsolutePath());
        }
        File exeFile = new File(getMediaFile(), getMediaFileName() + ".exe");
        // The executable is written into the media directory. The second argument names an
        // "installer" location in the same directory.
        exeBuilder.buildTo(exeFile, new File(getMediaFile(), "installer"));
        // Checked once before signing, to fail early, and again after, because the signature
        // grows the file.
        checkExecutableSize(exeFile);
        WindowsInstallerHelper.signExecutable(exeFile, this);
        checkExecutableSize(exeFile);
        if (isMsiBuild()) {
            // For MSI media, the returned and checksummed file is the MSI rather than the
            // executable.
            exeFile = buildMsi(exeFile, exeBuilder, installerApp, progressOwner2);
        }
        if (getInstallerConfig().getApplicationsSection().isCreateChecksums()) {
            try (DigestInputStream stream = new DigestInputStream(new BufferedInputStream(new FileInputStream(exeFile)),
                    sha256Digest)) {
                // SHA-256 updating is switched off when SHA-256 sums are not wanted. The MD5
                // stream wraps the outer stream, so a single read pass feeds both digests.
                stream.on(getContext().isCreateSha256Sums());
                DigestInputStream digestStream = stream;
                if (getContext().isCreateMd5Sums()) {
                    digestStream = new DigestInputStream(digestStream, md5Digest);
                }
                // The bytes are discarded. Reading the whole file only serves to update the
                // digests.
                FileUtils.copyStream(digestStream, new NullOutputStream2());
            }
        }
        return exeFile;
    }

    private boolean isMsiBuild() {
        return ((WindowsConfig) getConfig()).isMsi();
    }

    /**
     * Fills an MSI writer from the template MSI and the built executable, writes the MSI next to
     * it and signs it when a Windows code signer is configured. Returns the MSI file.
     */
    private File buildMsi(File exeFile, ExeBuilder exeBuilder, InstallerApplication application, ChainedRange progressOwner) throws IOException, BuildException {
        MediaFileBuilder mediaBuilder = getContext();
        File installDir = Install4JApplication.getInstance().getHomeDirectory();
        String applicationName = getInstallerConfig().getApplicationsSection().getName(true);
        // The "msiParallel" option defaults to false. The "msiOnHeap" option is passed as the
        // third argument.
        MsiWriter msiWriter = new MsiWriter(new File(installDir, "template.msi"), mediaBuilder.getBooleanProperty("msiParallel", false), hasExternalFiles());
        File iconFile = exeBuilder.getIcon();
        msiWriter.setIconFile(iconFile != null ? iconFile : new File(installDir, INSTALLER_ICON_NAME));
        msiWriter.setManufacturer(getInstallerConfig().getApplicationsSection().getPublisher(true));
        msiWriter.setSubject(applicationName);
        String productName = exeBuilder.getProject().getLauncherSettings().getVersionInfo().getProductName(true);
        // Falls back to the application name when the version info's product name is empty.
        msiWriter.setProductName(productName.length() > 0 ? productName : applicationName);
        msiWriter.setProductIdSeed(getInstallerConfig().getApplicationsSection().getApplicationId(true));
        msiWriter.setProductVersion(VersionInfo.normalizeVersion(getInstallerConfig().getApplicationsSection().getVersion(true)));
        msiWriter.setInstallerName(exeFile.getName());
        // The main language gets the default resources, reduced to the MSI keys. Each localized
        // map follows.
        msiWriter.addMessageTable(getLanguage().getLanguage(), filterMsiMessages(exeBuilder.getStringResources()));
        Map localizedMessages = exeBuilder.getResourceMaps();
        if (localizedMessages != null) {
            for (Map.Entry entry : (Set<Map.Entry>) localizedMessages.entrySet()) {
                // A false result is taken to mean the language was already added. The build
                // continues after the warning.
                if (!msiWriter.addMessageTable((String) entry.getKey(), filterMsiMessages((Map) entry.getValue()))) {
                    getLogger().warning("The language with code \"" + (String) entry.getKey()
                            + "\" is contained multiple times in the configuration.", "msiLanguageCodeMultipleTimes");
                }
            }
        }
        msiWriter.setDialogSuppressed(application.isSuppressProgressDialog());
        msiWriter.setProductCode(getProductCode());
        msiWriter.setScope(((WindowsConfig) getConfig()).getMsiScope());
        msiWriter.setExecutableFile(exeFile);
        // Reads the "msiCodePage" option, with 1252 as the default.
        msiWriter.setCodePage(mediaBuilder.getIntProperty("msiCodePage", 1252));
        File msiFile = new File(getMediaFile(), getMediaFileName() + ".msi");
        ChainedRange signProgress = null;
        CertificateStore certificateStore = mediaBuilder.getCodeSigner(KeystoreType.WINDOWS, getLogger());
        ChainedRange writeProgress;
        // With a signer, writing gets the first 80% of progress and signing the last 20%. Without
        // one, the owner's whole range is used, or a detached 0 to 100 range when there is no
        // owner.
        if (certificateStore != null) {
            writeProgress = new ChainedRange(0.0F, 0.8F, progressOwner);
            signProgress = new ChainedRange(0.8F, 1.0F, progressOwner);
        } else {
            writeProgress = progressOwner != null ? progressOwner : new ChainedRange(0.0F, 100.0F, null);
        }
        getLogger().info("Generating MSI");
        msiWriter.write(msiFile, mediaBuilder.createProgressReporter(exeFile.length(), getLogger(), writeProgress));
        if (certificateStore != null) {
            getLogger().info("Signing MSI");
            try {
                MsiSigner signer = new MsiSigner(certificateStore, WindowsInstallerHelper.getDigest(mediaBuilder),
                        WindowsInstallerHelper.isCommercialSigning(mediaBuilder), WindowsInstallerHelper.createTimestampSettings(mediaBuilder), getLogger());
                MediaFileBuilder.ProgressReporter progressListener = mediaBuilder.createProgressReporter(msiFile.length(), getLogger(), signProgress);
                // The writer's lock is held for the whole signing step and released in finally,
                // even if signing throws.
                msiWriter.acquireLock();
                try {
                    signer.sign(msiFile, mediaBuilder.getStringProperty("msiDescription", getInstallerConfig().getApplicationsSection().getName(true)), hasExternalFiles(), getLogger(), progressListener);
                } finally {
                    msiWriter.releaseLock();
                }
                getLogger().onProgress(null, signProgress.interpolate(100.0F));
            } catch (CertificateSourceException e) {
                // Certificate problems are rethrown as BuildException, so callers handle only
                // build failures.
                throw new BuildException(e);
            }
        }
        return msiFile;
    }

    private boolean hasExternalFiles() {
        // Reads the "msiOnHeap" option, which defaults to false.
        return getContext().getBooleanProperty("msiOnHeap", false);
    }

    private static Map<Integer, String> filterMsiMessages(Map<Integer, String> messages) {
        // Keeps only the entries whose id is in MSI_MESSAGE_KEYS. The 19-entry JreMessages map,
        // for example, becomes a 2-entry map.
        return messages.entrySet().stream().filter(entry -> MSI_MESSAGE_KEYS.contains(entry.getKey()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    private UUID createProductUuid() {
        WindowsConfig windowsConfig = (WindowsConfig) getConfig();
        // BUILD gives a new random UUID on every build. VERSION derives the UUID from the
        // application id and version. CUSTOM parses the configured id after its braces are
        // stripped.
        switch (windowsConfig.getMsiProductIdType()) {
            case BUILD:
                return UUID.randomUUID();
            case VERSION:
                return EncodingUtil.productCode(getInstallerConfig().getApplicationsSection().getApplicationId(true), getInstallerConfig().getApplicationsSection().getVersion(true));
            case CUSTOM:
                // UUID.fromString throws IllegalArgumentException when the stripped text is not a
                // valid UUID.
                return UUID.fromString(stripBraces(windowsConfig.getMsiCustomProductId(true)));
            default:
                throw new RuntimeException("unknown " + windowsConfig.getMsiProductIdType());
        }
    }

    private static String stripBraces(String code) {
        // Trims, then removes at most one leading "{" and one trailing "}". For example, " {abc} "
        // becomes "abc" and "abc}" becomes "abc".
        String result = code.trim();
        if (result.startsWith("{")) {
            result = result.substring(1);
        }
        if (result.endsWith("}")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    private static void checkExecutableSize(File file) throws BuildException {
        // The limit is exclusive: a file of exactly 4294967295 bytes passes, and one byte more
        // throws.
        if (file.length() > MAX_EXE_SIZE) {
            throw new BuildException("Executable file is larger than 4 GB and cannot be read by Windows. Please use external data files.");
        }
    }

    private String resolveVariables(String text) {
        return resolveVariables(text, getProject().getRoot());
    }

    /**
     * Chooses the installer icon and always adds it to the root tree as "installer.ico". A
     * configured .ico file wins. Without one, a custom icon is generated from image files into a
     * temporary file in the media directory. If custom icons are off or the images fail the check,
     * the default icon from the home directory is used.
     */
    private void prepareInstallerIcon() throws IOException {
        ApplicationConfig installerConfig = getContext().getProjectConfig().getStylesSection().findApplication(ApplicationType.INSTALL);
        InstallerApplication installerApplication = (InstallerApplication) installerConfig.getOrInstantiateBean();
        File iconFile = new File(Install4JApplication.getInstance().getHomeDirectory(), INSTALLER_ICON_NAME);
        if (installerApplication.isUseCustomIcon()) {
            if (installerConfig.getCustomIcoFile(true).trim().length() > 0) {
                String absolutePath = FileResolver.resolveFile(installerConfig.getCustomIcoFile(true), installerConfig).getAbsolutePath();
                getLogger().info("Using custom installer icon: " + absolutePath);
                iconFile = new File(absolutePath);
            } else {
                getLogger().info("Generating custom installer icon");
                List iconFiles = FileListUtils.collectCanonicalFiles(installerApplication.getCustomIconImageFiles(), installerConfig);
                if (WindowsInstallerHelper.checkIcons(iconFiles, getLogger())) {
                    iconFile = File.createTempFile("inst", ".ico", getMediaFile());
                    IconWriter.writeIcon(iconFile, iconFiles);
                }
            }
        }
        createRootEntry().addFile("installer.ico", iconFile);
    }

    @Override
    protected void resolveRuntimeBundle(TreeNode2 rootNode) throws IOException {
        // Native library files are added under the ".install4j" directory only for regular
        // installers. They are the 64-bit variants when the bit type is ONLY_64, and each is
        // always overwritten and uninstalled only if created. The icon is prepared for every
        // installer type.
        if (getContext().getProjectConfig().getStylesSection().getInstallerType() == InstallerType.REGULAR) {
            TreeNode2 installDataNode = rootNode.addDirectory(".install4j");
            for (WindowsInstallerHelper.WindowsLibrary runtimeFile : WindowsInstallerHelper.getLibraryFiles(getConfig().getJreBitType() == JreBitType.ONLY_64)) {
                installDataNode.addFile(runtimeFile.getLibraryName(), runtimeFile.getFile())
                        .setData(new FileEntry(getInstallerConfig(), OverwriteMode.ALWAYS, UninstallMode.IF_CREATED));
            }
        }
        prepareInstallerIcon();
    }

    private ExecutionLevel resolveExecutionLevel(ExecutionLevel defaultLevel, String propertyName) {
        // The property value must equal a level's XML value exactly. An unknown or absent value
        // falls back to the default, or to AS_INVOKER when the default is null.
        String value = getContext().getStringProperty(propertyName, null);
        if (value != null) {
            for (ExecutionLevel level : ExecutionLevel.values()) {
                if (level.getXMLValue().equals(value)) {
                    return level;
                }
            }
        }
        return defaultLevel == null ? ExecutionLevel.AS_INVOKER : defaultLevel;
    }

    @Override
    public LauncherConfig createDefaultLauncher() throws IOException {
        LauncherConfig launcherConfig = super.createDefaultLauncher();
        ExecutableSettings executableSettings = launcherConfig.getSettings().getLauncherSettings();
        // The uninstaller reads its own "uninstallerExecutionLevel" property, with AS_INVOKER as
        // the default. It takes its version info from the uninstall application.
        executableSettings.setExecutionLevel(resolveExecutionLevel(ExecutionLevel.AS_INVOKER, "uninstallerExecutionLevel"));
        WindowsInstallerHelper.applyVersionInfo(getInstallerConfig(), executableSettings, (Application) getInstallerConfig().getStylesSection().findApplication(ApplicationType.UNINSTALL).getOrInstantiateBean());
        return launcherConfig;
    }

    @Override
    protected LauncherConfig createLauncherConfig(ApplicationConfig applicationConfig) throws IOException {
        LauncherConfig launcherConfig = super.createLauncherConfig(applicationConfig);
        WindowsInstallerHelper.applyCustomApplication(getContext(), applicationConfig, launcherConfig);
        return launcherConfig;
    }

    @Override
    @NotNull
    protected ExecutableMode getLauncherType(ApplicationWithPath path) {
        return WindowsInstallerHelper.getLauncherType(path);
    }

    @Override
    public String normalizeName(String name) {
        // For example, "setup" becomes "setup.exe".
        return name + ".exe";
    }

    @Override
    protected Bitness getBitness() {
        return WindowsInstallerHelper.toBitness(getConfig().getJreBitType());
    }

    public String getProductCode() {
        // Computed once and cached. A random BUILD id therefore stays the same for every call
        // within this builder's lifetime.
        if (productCode == null) {
            if (isMsiBuild()) {
                productCode = EncodingUtil.toBraceString(createProductUuid());
            } else {
                productCode = "";
            }
        }
        return productCode;
    }

    @Override
    public String getUnixSeparator() {
        return "\\";
    }

    @Override
    public String getPathListSeparator() {
        return ";";
    }

    @Override
    @NotNull
    public String getApplicationName() {
        return WindowsInstallerHelper.getJdkPlatform(getConfig().getJreBitType());
    }

    @Override
    public boolean isUseLinkFiles() {
        return false;
    }

    @Override
    protected String getAddOpensOptions() {
        // Adds an opening of the sun.awt.windows package to the inherited options, separated by a
        // space.
        return super.getAddOpensOptions() + " --add-opens java.desktop/sun.awt.windows=ALL-UNNAMED";
    }
}
