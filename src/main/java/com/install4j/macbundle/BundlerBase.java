package com.install4j.macbundle;

import com.welneria.internal.io.FileUtil;
import com.welneria.internal.util.ChainedRange;
import com.melmedor.launcher.BuildException;
import com.melmedor.common.PathResolver;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.JavaSettings;
import com.melmedor.launcher.LauncherSettings;
import com.install4j.BundledJre;
import com.install4j.Install4JApplication;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.ArchiveOptions;
import com.install4j.archive.FileEntry;
import com.install4j.compression.CompressionType;
import com.install4j.archive.image.dmg.DmgArchiveBuilder;
import com.install4j.archive.image.iso.IsoArchiveBuilder;
import com.install4j.archive.tar.TgzArchiveBuilder;
import com.install4j.builder.BuildProject;
import com.install4j.builder.BuildResult;
import com.install4j.builder.BundleBuilderBase;
import com.install4j.build.InstallerBuilder;
import com.install4j.builder.common.ArchiveTreeWriter;
import com.install4j.builder.common.FileModeProvider;
import com.install4j.builder.common.FileTreeNode;
import com.install4j.builder.common.IconFileResolver;
import com.install4j.build2.LauncherFilter;
import com.install4j.builder.common.PlatformType;
import com.install4j.config.GeneralSettings;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.jre.CustomJreBundleConfig;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.config.jrebundle.JreBundleType;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.media.ArchitectureMode;
import com.install4j.config.media.InstallerMediaConfig;
import com.install4j.config.media.MediaConfig;
import com.install4j.config.media.mac.MacArchiveType;
import com.install4j.config.media.mac.MacBundleSettings;
import com.install4j.config.media.mac.MacInstallerConfig;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.signing.MacSigningConfig;
import com.install4j.signing.apple.CodeResources;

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

/**
 * Builds the macOS installer app bundle inside a DMG, ISO or tgz, with its own installer launcher,
 * icon, localization and optional signing.
 */
public abstract class BundlerBase extends BundleBuilderBase implements BundleHost {
    private static final String INSTALL_ICON_NAME = "install.icns";
    private static final String CUSTOM_ICON_NAME = "custom_installer.icns";

    private boolean launcherConfigWritten = false;
    private final Set<File> excludedFiles = new HashSet<>();
    /**
     * Null until createDiskImage has finished; getBundleFileName returns null before then.
     */
    private String bundleName;
    private boolean enabled = true;
    protected final BundleResourceHelper resourceHelper;
    /**
     * Insertion-ordered, so custom values keep the order in which launchers were registered; a
     * later launcher with the same id replaces the earlier entry.
     */
    protected final Map<String, List<String>> customValues = new LinkedHashMap<>();

    protected BundlerBase(MacInstallerConfig macInstallerConfig, BuildProject project) {
        super(macInstallerConfig, project);
        resourceHelper = new BundleResourceHelper(this, "");
    }

    public MacInstallerConfig getMacConfig() {
        return (MacInstallerConfig) super.getInstallerMediaConfig();
    }

    protected void registerLauncher(@Nullable MacBundleBuilder bundleBuilder) {
        if (bundleBuilder != null) {
            customValues.put(bundleBuilder.getLauncherConfig().getId(), bundleBuilder.getCustomValues());
            if (bundleBuilder.getExecutableFile() != null) {
                excludedFiles.add(FileUtil.canonicalize(bundleBuilder.getExecutableFile()));
            }
        }
    }

    @Override
    protected void onLauncherCompile(LauncherConfig launcherConfig) throws IOException {
        if (launcherConfig.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.GUI) {
            if (!launcherConfigWritten) {
                launcherConfigWritten = true;
                MacBundleBuilder.writeLauncherConfig(getRootEntry().addDirectory(".install4j"), getProject().getConfig().getGeneralSettings().getApplicationId(), getRootDir());
            }
        }
    }

    @Override
    public BuildResult buildInstaller(File baseArchive, Set<String> jreBundlesAdded, ChainedRange progressObserver) throws BuildException, InterruptedException, IOException {
        enabled = MacFileUtils.isBundleSupported(getProject());
        return super.buildInstaller(baseArchive, jreBundlesAdded, progressObserver);
    }

    @Override
    protected File createDiskImage(ChainedRange progressObserver, FileTreeNode rootNode, Set<String> jreBundlesAdded) throws InterruptedException, IOException, BuildException {
        MacInstallerConfig macConfig = getMacConfig();
        FileTreeNode rootEntry = FileTreeNode.createRoot(this);
        // A fresh launcher config for the installer stub, so project launcher configs are never
        // modified.
        LauncherConfig launcherConfigCopy = createBundleConfig();
        ExecutableSettings nSettings = launcherConfigCopy.getSettings().getLauncherSettings();
        JreBundleConfig jreBundleConfig = (JreBundleConfig) macConfig.getJreBundleConfig();

        BundledJre runtimeBundleJreFile = getRuntimeBundle();
        if (runtimeBundleJreFile != null) {
            // A dynamic bundle redirects the JRE directory to the trimmed dynamic bundle path
            // before the JRE version is configured.
            if (jreBundleConfig.getBundleType() == JreBundleType.DYNAMIC) {
                nSettings.setJreDirectory(jreBundleConfig.getDynamicBundle(true).trim());
            }
            configureJre(runtimeBundleJreFile.getVersion(), nSettings);
        }

        // Stays empty unless the JRE bundle config is a custom one that supplies a VM prefix.
        String requiredVmPrefix = "";
        if (jreBundleConfig instanceof CustomJreBundleConfig) {
            requiredVmPrefix = ((CustomJreBundleConfig) jreBundleConfig).getVmPrefix();
        }

        String stubFileName = resolveStubName(macConfig.getStubName(true));
        String bundleFileName = macConfig.getAppBundleName(true, false);

        MacBundleBuilder bundleBuilder = new MacBundleBuilder(stubFileName, bundleFileName, MacBundleBuilder.Type.INSTALLER, requiredVmPrefix, launcherConfigCopy, this, BundleTarget.INSTALLER);
        MacSigningConfig macConfigurer = getProject().getSigningConfig(PlatformType.MACOS, getLogger());

        bundleBuilder.setSuppressProgressDialog(getBuildOptions().isSuppressProgressDialog());

        // The bundle has to be created first, because getExecutableFile and getBundlePath are used
        // below.
        bundleBuilder.create(rootEntry, rootNode, true);
        rootNode.addFile("i4jruntime.jar", getRuntimeJarFile());

        for (File file : getFileMap().getFiles()) {
            rootNode.addFile(file.getName(), file);
        }

        // Every entry written through this provider gets mode 0777, and the selector further down
        // decides which entries count as executables.
        FileModeProvider script = new FileModeProvider() {
            @Override
            public int getMode(FileTreeNode fileEntry) {
                return 0777;
            }
        };

        // Files named install4j or like a helper binary are treated as executables even when the
        // executable filter does not match them.
        Set<String> binaries = new HashSet<>();
        binaries.add("install4j");
        binaries.addAll(MacFileUtils.getHelperBinaries().stream().map(File::getName).collect(Collectors.toList()));

        // The stub executable is excluded here so that the signing step handles it on its own.
        Predicate filesToSign = MacFileUtils.createExecutableFilter(getProject(), null, Collections.singleton(FileUtil.canonicalize(bundleBuilder.getExecutableFile())));

        ArchiveBuilder.Selector appBundleFilter = MacFileUtils.createSelector(this, MacFileUtils.createFileFilter(getProject(), null), entry -> filesToSign.test(entry) || binaries.contains(entry.getName()));

        if (appBundleFilter != null) {
            ArchiveTreeWriter.applySelector(appBundleFilter, script, rootNode);
        }

        // Signing runs with a real signing config or in ad hoc mode; in both cases Resources/app
        // is covered by the code resources before the bundle is signed.
        if (macConfigurer != null || MacFileUtils.isAdhocSigning(getProject())) {
            getLogger().info("Signing installer" + (macConfigurer == null ? " (adhoc)" : ""));
            CodeResources codeResources = MacFileUtils.createCodeResources(bundleBuilder);
            codeResources.addTree(rootNode, "Resources/app", CodeResources.Scope.BOTH);
            bundleBuilder.sign(macConfigurer, codeResources);
        }

        // Any archive type other than "tgz" or "iso" gives a DMG; the file gets the .dmg suffix
        // for ISO as well.
        String archiveType = MacFileUtils.getArchiveType(getProject());
        boolean isTar = archiveType.equals("tgz");
        File archive = new File(getRootDir(), getMediaFileName() + (isTar ? ".tgz" : ".dmg"));

        // The SHA-256 digest is always in the chain but only counts bytes when enabled; MD5 wraps
        // it only when enabled.
        DigestOutputStream outputStream = new DigestOutputStream(new BufferedOutputStream(new FileOutputStream(archive)), sha256Digest);
        outputStream.on(getProject().isSha256Enabled());
        if (getProject().isMd5Enabled()) {
            outputStream = new DigestOutputStream(outputStream, md5Digest);
        }

        ArchiveBuilder dmgBuilder;
        GeneralSettings appConfig = getProjectConfig().getGeneralSettings();
        if (archiveType.equals("iso")) {
            dmgBuilder = new IsoArchiveBuilder(outputStream, appConfig.getShortName(true), progressObserver, getProject(), getLogger());
        } else if (isTar) {
            dmgBuilder = new TgzArchiveBuilder(new GZIPOutputStream(outputStream), progressObserver, getProject(), getLogger(), false);
        } else {
            boolean noCompression = getProject().getBuildSettings().isCompressionDisabled();
            // Disabling compression for the whole build overrides the DMG setting, and a warning
            // is logged so this is visible.
            if (noCompression && macConfig.isCompressDmg()) {
                getLogger().warning("DMG compression has been disabled.", "dmgCompressionDisabled");
            }
            dmgBuilder = new DmgArchiveBuilder(outputStream, macConfig.getDmgVolumeName(true), MacFileUtils.toVolumeName(appConfig.getFullName(true), getLogger()), MacFileUtils.getBundleId(getProject()), noCompression || !macConfig.isCompressDmg() ? CompressionType.NONE : CompressionType.ZLIB, progressObserver, getProject(), getLogger(), MacFileUtils.createDmgSigner(macConfigurer, getMediaFileName(), this));
        }

        dmgBuilder.setSelector(getProject().getFileSelector());

        // The root entries are written first, then the bundle directory (mode 0777), then the
        // bundle contents under the bundle path, then the top-level files.
        ArchiveTreeWriter.write(dmgBuilder, rootEntry, "", true, script, getProject(), '/', getRootDir(), false);
        dmgBuilder.addEntry(new FileEntry(bundleBuilder.getBundlePath(), 0777, getRootDir()));

        ArchiveTreeWriter.write(dmgBuilder, rootNode, bundleBuilder.getBundlePath(), true, script, getProject(), '/', getRootDir(), false);

        MacFileUtils.addTopLevelFiles(macConfig.getTopLevelFiles(), this, dmgBuilder, isTar ? MacArchiveType.TGZ : MacArchiveType.DMG);

        // The bundle name is recorded only after finish succeeds; if the build fails it stays
        // null.
        dmgBuilder.finish();
        bundleName = bundleBuilder.getBundleFileName();

        return archive;
    }

    private LauncherConfig createBundleConfig() throws IOException {
        LauncherConfig launcherConfigCopy = new LauncherConfig(getProjectConfig());
        LauncherSettings settings = launcherConfigCopy.getSettings();
        ExecutableSettings nSettings = settings.getExecutableSettings();
        nSettings.setChangeWorkingDirectory(true);
        nSettings.setWorkingDirectory(".");

        JavaSettings jSettings = settings.getJavaSettings();
        jSettings.setMainClass("com.install4j.runtime.installer.Installer");
        registerMainClass(jSettings);
        jSettings.setArguments(getBuildOptions().getArguments());

        jSettings.setVmParameters(getProjectConfig().getGeneralSettings().getVmParameters());

        ApplicationConfig installApp = getProject().getConfig().getApplications().getApplication(ApplicationType.INSTALL);

        launcherConfigCopy.getInfoPlist().addEntries(installApp.getInfoPlistEntries());

        String entitlementsFile = installApp.getEntitlementsFile(true);
        launcherConfigCopy.setMacEntitlementsFile(entitlementsFile);
        // Entitlements are switched on only for a non-empty file path; a null or empty path leaves
        // them off.
        if (entitlementsFile != null && entitlementsFile.length() > 0) {
            launcherConfigCopy.setAddMacEntitlements(true);
        }

        launcherConfigCopy.setIcnsFile(resolveIconFile(installApp).getAbsolutePath());

        nSettings.setIconSet(true);

        return launcherConfigCopy;
    }

    @NotNull
    private File resolveIconFile(ApplicationConfig installApp) throws IOException {
        InstallerApplication installApplication = (InstallerApplication) installApp.getOrInstantiateBean();
        File defaultIconDir = Install4JApplication.getInstance().getResourceDir();
        // Order of choice: an explicit icns file, then an icns generated from the custom images,
        // then the bundled default install.icns.
        if (installApplication.isUseCustomIcon()) {
            if (installApp.getIcnsFile(true).trim().length() > 0) {
                return PathResolver.resolve(installApp.getIcnsFile(true), installApp);
            } else {
                List iconFiles = IconFileResolver.resolve(installApplication.getCustomIconImageFiles(), installApp);
                if (iconFiles.size() > 0) {
                    File customIcon = new File(getRootDir(), CUSTOM_ICON_NAME);
                    MacFileUtils.createIcns(customIcon, iconFiles, this);
                    return customIcon;
                } else {
                    // Custom icon is enabled but no images resolve: a warning is logged and the
                    // default icon is used.
                    MacFileUtils.warnMissingIcon(this);
                }
            }
        }

        return new File(new File(defaultIconDir, "macos"), INSTALL_ICON_NAME);
    }

    @Override
    protected ArchiveBuilder.Selector getJreBundleSelector() throws BuildException, IOException {
        return resourceHelper.createJreBundle();
    }

    @Override
    protected ArchiveOptions.Filter getArchiveOptions() {
        return resourceHelper.getFilter();
    }

    @Override
    protected ArchiveOptions.Entry wrapEntry(BundledJre jreBundleFile) throws BuildException {
        return resourceHelper.wrap(super.wrapEntry(jreBundleFile));
    }

    @Override
    protected void writeBundleResources(ArchiveBuilder objectWriter) throws BuildException, InterruptedException, IOException {
        resourceHelper.write(objectWriter, "");
    }

    @Override
    protected ArchiveBuilder.Selector createEntryFilter() throws BuildException {
        return MacFileUtils.createSelector(this, MacFileUtils.createFileFilter(getProject(), ""), MacFileUtils.createExecutableFilter(getProject(), "", excludedFiles));
    }

    @Override
    public String getPlatform() {
        return "macos";
    }

    @Override
    protected String getArchiveFileName() {
        return getMediaFileName() + ".dmg";
    }

    @Override
    protected void addInstallerFiles(FileTreeNode rootNode) throws IOException {
        File shortcutCreator = MacFileUtils.getShortcutCreator();
        rootNode.addFile(shortcutCreator.getName(), shortcutCreator);
        for (File file : MacFileUtils.getHelperBinaries()) {
            rootNode.addFile(file.getName(), file);
        }
        super.addInstallerFiles(rootNode);
    }

    @Override
    protected boolean isCreateExecutable(boolean launcher) {
        // Only launchers produce executables in this bundler; every other case returns false.
        return launcher ? super.isCreateExecutable(true) : false;
    }

    @Override
    protected void addJvmArguments(List<String> lines) {
        super.addJvmArguments(lines);
        // The 32-bit JVM flag is added only in ONLY_32 mode, after the inherited arguments.
        if (getMacConfig().getArchitectureMode() == ArchitectureMode.ONLY_32) {
            lines.add("-d32");
        }
    }

    protected final void configureUninstaller(LauncherConfig launcherConfig) {
        ExecutableSettings nSettings = launcherConfig.getSettings().getLauncherSettings();
        // The uninstaller lives in .install4j, so "../.." points its working directory two levels
        // above that folder.
        nSettings.setWorkingDirectory("../..");
        nSettings.setExecutableName("uninstall");
        nSettings.setExecutableDir(".install4j");
        nSettings.setExecutableMode(ExecutableMode.CONSOLE);

        launcherConfig.setUnixMode("755");
    }

    @Override
    protected void createLauncherFilter(List<LauncherConfig> launchers) throws IOException, BuildException {
        launcherFilter = new LauncherFilter(this, launchers);
    }

    @Override
    @NotNull
    public String getBundleName() {
        return getArchitecture().getPlatformName();
    }

    @Override
    public String getBundleFileName() {
        return bundleName;
    }

    @Override
    public boolean isAvailable() {
        return enabled && getMacConfig().isEnabled(getProject());
    }

    @Override
    @NotNull
    public Architecture getArchitecture() {
        return MacFileUtils.getArchitecture((BundleHost) this);
    }

    @Override
    @NotNull
    public InstallerBuilder getInstallerBuilder() {
        return this;
    }

    @Override
    public InstallerMediaConfig getInstallerMediaConfig() {
        return getMacConfig();
    }

    @Override
    public MediaConfig getInstallerConfig() {
        return getMacConfig();
    }

    @Override
    public MacBundleSettings getBundleSettings() {
        return getMacConfig();
    }
}
