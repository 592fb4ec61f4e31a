/*
 * Builds the macOS installer as an application bundle and packs it into a DMG, ISO or gzip tar
 * image. buildContentFile drives the build. It first makes a launcher configuration for the
 * installer with createBundleConfig. MacBundleBuilder then lays out the bundle, and the runtime
 * jar and data files are added and signed. The bundle may be packaged with code resources. Last,
 * the top-level tree, the bundle directory and the top-level files are streamed through a
 * digesting output into the chosen image writer. Launchers recorded by registerLauncher provide
 * association IDs and files to exclude from signing. bundleName is set only after a successful
 * build.
 */
package com.install4j.macbundle;

import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.ChainedRange;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.FileResolver;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.JavaSettings;
import com.melmedor.config.MelmedorProject;
import com.install4j.config.ApplicationContext;
import com.install4j.VersionedFile;
import com.install4j.Install4JApplication;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.TarExtractor;
import com.install4j.archive.FileEntry;
import com.install4j.compression.CompressionType;
import com.install4j.image.hfs.HfsImageWriter;
import com.install4j.a.c.iso9660.IsoWriter;
import com.install4j.tar.TarWriter;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build.MediaFileCallable;
import com.install4j.build.AbstractMediaBuilder;
import com.install4j.build.InstallerBuilder;
import com.install4j.build2.FileCopier;
import com.install4j.build2.NodeAttributes;
import com.install4j.build2.TreeNode2;
import com.install4j.build2.FileListUtils;
import com.install4j.build2.LauncherFilter;
import com.install4j.build2.KeystoreType;
import com.install4j.config.ConfigSection;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.installer.JreBitType;
import com.install4j.config.jrebundle.RequiredVmIdConfig;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.config.jrebundle.JreBundleType;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.platform.archive.ArchiveFormat;
import com.install4j.config.platform.archive.MacVolumeSettings;
import com.install4j.config.platform.archive.MacDmgBase;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.certificate.CertificateStore;
import com.install4j.notarization.CodeResourcesBuilder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.DigestOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BundlerBase extends AbstractMediaBuilder implements BundleContext {
    private static final String INSTALL_ICON_NAME = "install.icns";
    private static final String CUSTOM_ICON_NAME = "custom_installer.icns";

    /**
     * Ensures the message bundles are copied for the first GUI launcher only.
     */
    private boolean launcherConfigWritten = false;
    /**
     * Canonical launcher executable paths that getClassFilter must not sign.
     */
    private final Set<File> excludedFiles = new HashSet<>();
    /**
     * Holds the name of the app bundle directory. It stays null until buildContentFile has
     * finished.
     */
    private String bundleName;
    /**
     * Reset from the multi-platform flag on each buildInstaller call and read by isAvailable.
     */
    private boolean enabled = true;
    protected final MacBundleSigner resourceHelper;
    /**
     * Maps each registered launcher ID to its association IDs. The map keeps registration order,
     * and registering the same ID again replaces the earlier list.
     */
    protected final Map<String, List<String>> customValues = new LinkedHashMap<>();

    protected BundlerBase(MacDmgBase macInstallerConfig, MediaFileBuilder project) {
        super(macInstallerConfig, project);
        // The empty prefix places the JRE version file and bundle signature at the archive root.
        resourceHelper = new MacBundleSigner(this, "");
    }

    public MacDmgBase getMacConfig() {
        return (MacDmgBase) super.getConfig();
    }

    protected void registerLauncher(@Nullable MacBundleBuilder bundleBuilder) {
        // A builder without an executable file still records its association IDs but adds nothing
        // to the exclusions.
        if (bundleBuilder != null) {
            customValues.put(bundleBuilder.getConfig().getId(), bundleBuilder.getAssociationIds());
            if (bundleBuilder.getExecutableFile() != null) {
                excludedFiles.add(FileUtils.canonicalOrAbsolute(bundleBuilder.getExecutableFile()));
            }
        }
    }

    @Override
    protected void onLauncherCompile(LauncherConfig launcherConfig) throws IOException {
        if (launcherConfig.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.GUI) {
            // Later GUI launchers find the flag set and skip the copy.
            if (!launcherConfigWritten) {
                launcherConfigWritten = true;
                MacBundleBuilder.copyMessageBundles(getRootEntry().addDirectory(".install4j"), getInstallerConfig().getApplicationsSection().getSettingsHelper(), getMediaFile());
            }
        }
    }

    @Override
    public MediaFileCallable buildInstaller(File baseArchive, Set<String> jreBundlesAdded, ChainedRange progressObserver) throws BuildException, InterruptedException, IOException {
        // This must be set before the superclass build runs, because isAvailable reads it.
        enabled = ApplicationContext.getInstance().isMultiPlatform();
        return super.buildInstaller(baseArchive, jreBundlesAdded, progressObserver);
    }

    @Override
    protected File buildContentFile(ChainedRange progressObserver, TreeNode2 rootNode, Set<String> jreBundlesAdded) throws InterruptedException, IOException, BuildException {
        // Two trees are built. rootEntry holds the top level of the image, and the rootNode
        // argument holds the bundle's app contents, which are later copied under the bundle
        // directory.
        MacDmgBase macConfig = getMacConfig();
        TreeNode2 rootEntry = TreeNode2.createRoot(this);
        LauncherConfig launcherConfigCopy = createBundleConfig();
        ExecutableSettings nSettings = launcherConfigCopy.getSettings().getLauncherSettings();
        JreBundleConfig jreBundleConfig = (JreBundleConfig) macConfig.getDataFilesConfig();

        VersionedFile runtimeBundleJreFile = getRuntimeBundle();
        // This is skipped when there is no runtime JRE bundle, so the launcher keeps its default
        // JRE location.
        if (runtimeBundleJreFile != null) {
            // A dynamic bundle redirects the JRE directory to the trimmed dynamic bundle path
            // before the size of the JRE bundle is recorded.
            if (jreBundleConfig.getBundleType() == JreBundleType.DYNAMIC) {
                nSettings.setJreLocation(jreBundleConfig.getBundleUrl(true).trim());
            }
            describeJreBundle(runtimeBundleJreFile.getFile(), nSettings);
        }

        // The prefix stays empty unless the data files configuration supplies a required VM ID.
        String requiredVmPrefix = "";
        if (jreBundleConfig instanceof RequiredVmIdConfig) {
            requiredVmPrefix = ((RequiredVmIdConfig) jreBundleConfig).getRequiredVmIdPrefix();
        }

        // The stub executable name is a cleaned form of the installer name, while the bundle
        // directory uses the resolved installer name.
        String stubFileName = sanitizeName(macConfig.getInstallerName(true));
        String bundleFileName = macConfig.resolveInstallerName(true, false);

        MacBundleBuilder bundleBuilder = new MacBundleBuilder(stubFileName, bundleFileName, MacBundleBuilder.BundleLayout.INSTALLER, requiredVmPrefix, launcherConfigCopy, this, BundleTarget.INSTALLER);
        CertificateStore macConfigurer = getContext().getCodeSigner(KeystoreType.MACOS, getLogger());

        // The bundle's initial progress display follows the installer application's
        // suppress-progress-dialog setting.
        bundleBuilder.setShowInitialProgress(getInstallerApplication().isSuppressProgressDialog());

        // This must run before files are added to rootNode, because the builder sets up the bundle
        // structure in both trees.
        bundleBuilder.buildBundle(rootEntry, rootNode, true);
        rootNode.addFile("i4jruntime.jar", getRuntimeJarFile());

        for (File file : getFileMap().values()) {
            rootNode.addFile(file.getName(), file);
        }

        // Every node written with these attributes gets mode 0777, whatever its type.
        NodeAttributes script = new NodeAttributes() {
            @Override
            public int getMode(TreeNode2 fileEntry) {
                return 0777;
            }
        };

        // The main shared binary and each macOS library are named here, so they are signed even
        // when the general filter would skip them.
        Set<String> binaries = new HashSet<>();
        binaries.add("install4j");
        binaries.addAll(MacFileUtils.getMacLibraryFiles().stream().map(File::getName).collect(Collectors.toList()));

        // Only the bundle's own executable is excluded here, since the bundle builder handles its
        // signature.
        Predicate<FileEntry> filesToSign = MacFileUtils.notExcludedSigningFilter(getContext(), null, Collections.singleton(FileUtils.canonicalOrAbsolute(bundleBuilder.getExecutableFile())));

        // An entry is signed when the general filter selects it and either the exclusion filter or
        // the binary name list accepts it.
        ArchiveBuilder.EntryProcessor appBundleFilter = MacFileUtils.createFileSigner(this, MacFileUtils.signingFilter(getContext(), null), entry -> filesToSign.test(entry) || binaries.contains(entry.getFile().getName()));

        // Processing is skipped when no signer processor was created.
        if (appBundleFilter != null) {
            FileCopier.processAllEntries(appBundleFilter, script, rootNode);
        }

        // The bundle is signed with the configured certificate or, if none is configured and adhoc
        // signing is enabled, without one. The log message then says "(adhoc)".
        if (macConfigurer != null || MacFileUtils.isAdhocSigningEnabled(getContext())) {
            getLogger().info("Signing installer" + (macConfigurer == null ? " (adhoc)" : ""));
            CodeResourcesBuilder codeResources = MacFileUtils.createBundleContent(bundleBuilder);
            // Everything under "Resources/app" is hashed into the code resources before the bundle
            // is packaged.
            codeResources.addDirectory(rootNode, "Resources/app", CodeResourcesBuilder.HashMode.BOTH);
            bundleBuilder.packageBundle(macConfigurer, codeResources);
        }

        String archiveType = MacFileUtils.getInstallerType(getContext());
        boolean isTar = archiveType.equals("tgz");
        // Only "tgz" gives the ".tgz" extension; every other installer type gets ".dmg".
        File archive = new File(getMediaFile(), getMediaFileName() + (isTar ? ".tgz" : ".dmg"));

        // The SHA-256 digest always wraps the file stream but only updates when SHA-256 sums are
        // enabled.
        DigestOutputStream outputStream = new DigestOutputStream(new BufferedOutputStream(new FileOutputStream(archive)), sha256Digest);
        outputStream.on(getContext().isCreateSha256Sums());
        if (getContext().isCreateMd5Sums()) {
            // When MD5 sums are on, the MD5 stream sits outside the SHA-256 stream, so every byte
            // passes through both digests.
            outputStream = new DigestOutputStream(outputStream, md5Digest);
        }

        ArchiveBuilder dmgBuilder;
        ConfigSection appConfig = getInstallerConfig().getApplicationsSection();
        if (archiveType.equals("iso")) {
            dmgBuilder = new IsoWriter(outputStream, appConfig.getShortName(true), progressObserver, getContext(), getLogger());
        } else if (isTar) {
            dmgBuilder = new TarWriter(new GZIPOutputStream(outputStream), progressObserver, getContext(), getLogger(), false);
        } else {
            boolean noCompression = getContext().getOptions().isCompressionDisabled();
            // The global compression switch overrides the DMG setting, and the user is warned when
            // the two conflict.
            if (noCompression && macConfig.isCompressDmg()) {
                getLogger().warning("DMG compression has been disabled.", "dmgCompressionDisabled");
            }
            // The image is uncompressed when either compression is disabled globally or DMG
            // compression is off in the configuration; otherwise ZLIB is used.
            dmgBuilder = new HfsImageWriter(outputStream, macConfig.getVolumeName(true), getContext().getBuildTime(), MacFileUtils.isApplePartitionMapEnabled(getContext()), noCompression || !macConfig.isCompressDmg() ? CompressionType.NONE : CompressionType.ZLIB, progressObserver, getContext(), getLogger(), MacFileUtils.createDmgSigner(macConfigurer, getMediaFileName(), this));
        }

        // Entries written to the image are signed by the class filter, except for the excluded
        // launcher executables.
        dmgBuilder.setProcessor(getClassFilter());

        // The order of these calls sets the image layout. The top-level entries come first, then
        // the bundle directory entry with mode 0777, then the app tree under that directory.
        FileCopier.copyEntries(dmgBuilder, rootEntry, "", true, script, getContext(), '/', getMediaFile(), false);
        dmgBuilder.addEntry(new FileEntry(bundleBuilder.getAppBundleDir().getPath(), 0777, getMediaFile()));

        FileCopier.copyEntries(dmgBuilder, rootNode, bundleBuilder.getAppBundleDir().getPath(), true, script, getContext(), '/', getMediaFile(), false);

        // The top-level files are added as TGZ content for tar output and as DMG content for both
        // ISO and DMG output.
        MacFileUtils.addTopLevelFiles(macConfig.getTopLevelFiles(), this, dmgBuilder, isTar ? ArchiveFormat.TGZ : ArchiveFormat.DMG);

        dmgBuilder.finish();
        // The bundle name is recorded only after finish succeeds, so getBundleFileName stays null
        // if any step throws.
        bundleName = bundleBuilder.getAppBundleDir().getName();

        return archive;
    }

    private LauncherConfig createBundleConfig() throws IOException {
        // The installer launcher is a fresh configuration built from the installer settings, not a
        // copy of any user launcher.
        LauncherConfig launcherConfigCopy = new LauncherConfig(getInstallerConfig());
        MelmedorProject settings = launcherConfigCopy.getSettings();
        ExecutableSettings nSettings = settings.getLauncherSettings();
        // With the working directory changed to ".", the installer runs relative to its own
        // location.
        nSettings.setChangeWorkingDirectory(true);
        nSettings.setWorkingDirectory(".");

        JavaSettings jSettings = settings.getRuntimeSettings();
        jSettings.setMainClass("com.install4j.runtime.installer.Installer");
        jSettings.setArguments(getInstallerApplication().getArguments());

        applyVmOptions(jSettings);

        ApplicationConfig installApp = getInstallerConfig().getStylesSection().findApplication(ApplicationType.INSTALL);

        // Info.plist entries and entitlements come from the INSTALL application's configuration.
        launcherConfigCopy.getInfoPlist().copyFrom(installApp.getInfoPlist());

        String entitlementsFile = installApp.getMacEntitlementsFile(true);
        launcherConfigCopy.setMacEntitlementsFile(entitlementsFile);
        // The entitlements flag is turned on only for a non-empty path. A null or empty path
        // leaves it off.
        if (entitlementsFile != null && entitlementsFile.length() > 0) {
            launcherConfigCopy.setAddMacEntitlements(true);
        }

        launcherConfigCopy.setIcnsFile(resolveIconFile(installApp).getAbsolutePath());

        nSettings.setIconSet(true);

        return launcherConfigCopy;
    }

    @NotNull
    private File resolveIconFile(ApplicationConfig installApp) throws IOException {
        // There are three cases. A non-blank custom ICNS path is resolved relative to the
        // application configuration. Otherwise, custom image files are converted into
        // "custom_installer.icns" in the media directory. If there are no images, a warning is
        // logged and the default icon is used. The default "macos/install.icns" under the resource
        // directory is also used whenever the custom icon is disabled.
        InstallerApplication installApplication = (InstallerApplication) installApp.getOrInstantiateBean();
        File defaultIconDir = Install4JApplication.getInstance().getResourceDir();
        if (installApplication.isUseCustomIcon()) {
            if (installApp.getCustomIcnsFile(true).trim().length() > 0) {
                return FileResolver.resolveFile(installApp.getCustomIcnsFile(true), installApp);
            } else {
                List<File> iconFiles = FileListUtils.collectCanonicalFiles(installApplication.getCustomIconImageFiles(), installApp);
                if (iconFiles.size() > 0) {
                    File customIcon = new File(getMediaFile(), CUSTOM_ICON_NAME);
                    MacFileUtils.addIcnsIcon(customIcon, iconFiles, this);
                    return customIcon;
                } else {
                    MacFileUtils.warnNoIconImages(this);
                }
            }
        }

        return new File(new File(defaultIconDir, "macos"), INSTALL_ICON_NAME);
    }

    @Override
    protected ArchiveBuilder.EntryProcessor getProcessor() throws BuildException, IOException {
        // JRE files are passed through the bundle signer's processor as they are extracted.
        return resourceHelper.createSigningProcessor();
    }

    @Override
    protected TarExtractor.ExtractListener createJreBuildFilter() {
        return resourceHelper.createEntryVisitor();
    }

    @Override
    protected TarExtractor.NameMapper createJreFilter(VersionedFile jreBundleFile) throws BuildException {
        return resourceHelper.createEntryFilter(super.createJreFilter(jreBundleFile));
    }

    @Override
    protected void customizeTransform(ArchiveBuilder objectWriter) throws BuildException, InterruptedException, IOException {
        // The version file is written before signing, so the signature covers it.
        resourceHelper.writeVersionFile(objectWriter, "");
        resourceHelper.signBundle(objectWriter, "");
    }

    @Override
    protected ArchiveBuilder.EntryProcessor getClassFilter() throws BuildException {
        // The empty base path applies the signing filter to the whole image, while the executables
        // in excludedFiles are still skipped.
        return MacFileUtils.createFileSigner(this, MacFileUtils.signingFilter(getContext(), ""), MacFileUtils.notExcludedSigningFilter(getContext(), "", excludedFiles));
    }

    @Override
    public String getPlatformName() {
        return "macos";
    }

    @Override
    protected String getDataBaseName() {
        // Always ".dmg", unlike the archive name in buildContentFile, which can end in ".tgz".
        return getMediaFileName() + ".dmg";
    }

    @Override
    protected void resolveRuntimeBundle(TreeNode2 rootNode) throws IOException {
        // The shared binary and the library files are placed at the top of rootNode before the
        // superclass adds the runtime.
        File shortcutCreator = MacFileUtils.getInstall4jFile();
        rootNode.addFile(shortcutCreator.getName(), shortcutCreator);
        for (File file : MacFileUtils.getMacLibraryFiles()) {
            rootNode.addFile(file.getName(), file);
        }
        super.resolveRuntimeBundle(rootNode);
    }

    @Override
    protected boolean collectShrinkClasspath(boolean launcher) {
        // Classpath shrinking is never collected for non-launcher builds. For launchers, it defers
        // to the superclass.
        return launcher ? super.collectShrinkClasspath(true) : false;
    }

    @Override
    protected void addJvmArgs(List<String> lines) {
        super.addJvmArgs(lines);
        // "-d32" is added only when the configuration allows 32-bit JREs alone.
        if (getMacConfig().getJreBitType() == JreBitType.ONLY_32) {
            lines.add("-d32");
        }
    }

    protected final void configureUninstaller(LauncherConfig launcherConfig) {
        ExecutableSettings nSettings = launcherConfig.getSettings().getLauncherSettings();
        // The uninstaller lives in ".install4j", so "../.." sets its working directory two levels
        // above that folder.
        nSettings.setWorkingDirectory("../..");
        nSettings.setName("uninstall");
        nSettings.setExecutableDir(".install4j");
        nSettings.setExecutableMode(ExecutableMode.CONSOLE);

        // Octal 755 makes the uninstaller executable by everyone and writable only by its owner.
        launcherConfig.setUnixMode("755");
    }

    @Override
    protected void onLaunchersCompiled(List<LauncherConfig> launchers) throws IOException, BuildException {
        // The launcher filter is created once the compiled launcher list is known.
        jreFilter = new LauncherFilter(this, launchers);
    }

    @Override
    @NotNull
    public String getApplicationName() {
        return getArchitecture().getPlatformName();
    }

    public String getBundleFileName() {
        return bundleName;
    }

    public boolean isAvailable() {
        // Both the multi-platform flag from the last build and the per-media enabled setting must
        // be true.
        return enabled && getMacConfig().isEnabled();
    }

    @Override
    @NotNull
    public Architecture getArchitecture() {
        return MacFileUtils.getTargetArch(this);
    }

    @Override
    @NotNull
    public InstallerBuilder getInstallerBuilder() {
        return this;
    }

    @Override
    public MacVolumeSettings getProjectConfig() {
        return getMacConfig();
    }

    @Override
    public MediaFileBuilder getInstallerContext() {
        return getContext();
    }
}
