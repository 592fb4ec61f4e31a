package com.install4j.macbundle;

import com.welneria.internal.io.FileUtil;
import com.welneria.internal.util.ChainedRange;
import com.melmedor.launcher.BuildException;
import com.melmedor.config.ExecutableMode;
import com.install4j.BundledJre;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.ArchiveOptions;
import com.install4j.compression.CompressionType;
import com.install4j.archive.image.dmg.DmgArchiveBuilder;
import com.install4j.archive.tar.TgzArchiveBuilder;
import com.install4j.builder.BuildProject;
import com.install4j.builder.BuildResult;
import com.install4j.builder.FileBasedBuilder;
import com.install4j.build.InstallerBuilder;
import com.install4j.build2.LauncherFilter;
import com.install4j.builder.common.PlatformType;
import com.install4j.config.GeneralSettings;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.media.ArchiveMediaConfig;
import com.install4j.config.media.MediaConfig;
import com.install4j.config.media.mac.MacArchiveConfig;
import com.install4j.config.media.mac.MacArchiveType;
import com.install4j.config.media.mac.MacBundleSettings;
import com.install4j.signing.MacSigningConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds a macOS archive (tgz or DMG) around the project files, putting the JRE under the
 * jre.bundle/ prefix and marking launchers and helpers as executable.
 */
public abstract class BaseBundler extends FileBasedBuilder implements BundleHost {
    protected static final String JRE_BUNDLE_PREFIX = "jre.bundle/";

    /**
     * Makes sure the launcher config under .install4j is written only once, however many GUI
     * launchers are compiled.
     */
    private boolean launcherConfigWritten = false;
    /**
     * Canonical paths of launcher executables that the executable filter leaves out, so they keep
     * their own modes.
     */
    private final Set<File> excludedFiles = new HashSet<>();
    /**
     * Set in buildInstaller; isAvailable reports false once the project does not support bundles.
     */
    private boolean enabled = true;
    protected final BundleResourceHelper resourceHelper;

    public BaseBundler(MacArchiveConfig macInstallerConfig, BuildProject project) {
        super(macInstallerConfig, project, '/');
        resourceHelper = new BundleResourceHelper(this, JRE_BUNDLE_PREFIX);
    }

    public MacArchiveConfig getMacConfig() {
        return (MacArchiveConfig) super.getArchiveConfig();
    }

    @Override
    protected ArchiveBuilder createArchiveBuilder(OutputStream outputStream, ChainedRange progressObserver) throws IOException, BuildException {
        MacArchiveConfig macConfig = getMacConfig();
        ArchiveBuilder archiveBuilder;
        if (macConfig.getArchiveType() == MacArchiveType.TGZ) {
            // The gzip stream goes around the buffer, so compressed bytes are buffered before they
            // reach the output stream.
            GZIPOutputStream gzipOut = new GZIPOutputStream(new BufferedOutputStream(outputStream));
            archiveBuilder = new TgzArchiveBuilder(gzipOut, progressObserver, getProject(), getLogger(), getEntries());
        } else {
            GeneralSettings appConfig = getProject().getConfig().getGeneralSettings();
            String volName = MacFileUtils.toVolumeName(appConfig.getFullName(true), getLogger());
            String bundleId = MacFileUtils.getBundleId(getProject());
            // Compression level 0 gives an uncompressed DMG; any other value uses ZLIB.
            CompressionType compressionType = getCompressionLevel() == 0 ? CompressionType.NONE : CompressionType.ZLIB;
            MacSigningConfig mac = getProject().getSigningConfig(PlatformType.MACOS, getLogger());
            archiveBuilder = new DmgArchiveBuilder(new BufferedOutputStream(outputStream), macConfig.getDmgVolumeName(true), volName, bundleId, compressionType, progressObserver, getProject(), getLogger(), MacFileUtils.createDmgSigner(mac, getMediaFileName(), this));
        }
        archiveBuilder.setSelector(createEntryFilter());
        return archiveBuilder;
    }

    @Override
    public BuildResult buildInstaller(File baseArchive, Set<String> jreBundlesAdded, ChainedRange tracker) throws BuildException, InterruptedException, IOException {
        // Must be set before super.buildInstaller runs, because isAvailable reads it during the
        // build.
        enabled = MacFileUtils.isBundleSupported(getProject());

        return super.buildInstaller(baseArchive, jreBundlesAdded, tracker);
    }

    @Override
    protected ArchiveBuilder.Selector createEntryFilter() throws BuildException {
        return MacFileUtils.createSelector(this, MacFileUtils.createFileFilter(getProject(), getRuntimeDir()), MacFileUtils.createExecutableFilter(getProject(), getRuntimeDir(), excludedFiles));
    }

    protected ArchiveBuilder.Selector getJreBundle() throws BuildException, IOException {
        return resourceHelper.createJreBundle();
    }

    private ArchiveBuilder.Selector createEmptyFilter() throws BuildException {
        return MacFileUtils.createSelector(this, entry -> false, MacFileUtils.noExecutables());
    }

    /**
     * A null builder, or a builder without an executable file, registers nothing.
     */
    protected void registerLauncher(@Nullable MacBundleBuilder bundleBuilder) {
        if (bundleBuilder != null && bundleBuilder.getExecutableFile() != null) {
            // Canonicalized so that paths compare as equal however they were spelled.
            excludedFiles.add(FileUtil.canonicalize(bundleBuilder.getExecutableFile()));
        }
    }

    @Override
    protected void onLauncherCompile(LauncherConfig serviceLauncherConfig) throws IOException {
        if (serviceLauncherConfig.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.GUI) {
            if (!launcherConfigWritten) {
                launcherConfigWritten = true;
                MacBundleBuilder.writeLauncherConfig(getRootEntry().addDirectory(".install4j"), getProject().getConfig().getGeneralSettings().getApplicationId(), getRootDir());
            }
        }
    }

    @Override
    protected void prepareBundle() throws BuildException, IOException, InterruptedException {
        MacFileUtils.addTopLevelFiles(getMacConfig().getTopLevelFiles(), this, getRootNode(), getMacConfig().getArchiveType());
        // The empty filter is active while root files are added, so those files keep the explicit
        // modes given below (0755 and 0644) and are not reclassified.
        getRootNode().setSelector(createEmptyFilter());
        addRootFile(MacFileUtils.getShortcutCreator(), 0755);
        for (File entry : MacFileUtils.getHelperBinaries()) {
            addRootFile(entry, 0644);
        }
        // The normal filter is restored after the root files so that later entries are classified
        // as usual.
        getRootNode().setSelector(createEntryFilter());
    }

    @Override
    protected ArchiveOptions.Filter getArchiveOptions() {
        return resourceHelper.getFilter();
    }

    @Override
    protected void buildEntries(ChainedRange progressObserver) throws IOException, InterruptedException, BuildException {
        // The JRE selector is active only while the base entries are built; the entry filter is
        // restored before the JRE bundle is copied.
        getRootNode().setSelector(getJreBundle());
        super.buildEntries(progressObserver);
        getRootNode().setSelector(createEntryFilter());
        copyJreBundle();
    }

    protected void copyJreBundle() throws BuildException, InterruptedException, IOException {
        resourceHelper.write(getRootNode(), getBundleRoot());
    }

    @Override
    protected String getArchiveFileName() {
        return getMediaFileName() + "." + getMacConfig().getArchiveType().getExtension();
    }

    @Override
    public String getPlatform() {
        return "macos";
    }

    @Override
    protected ArchiveOptions.Entry wrapEntry(BundledJre jreBundleFile) throws BuildException {
        return resourceHelper.wrap(super.wrapEntry(jreBundleFile));
    }

    @Override
    protected int getFileMode() {
        // Default mode for plain files: owner read/write, group read, nothing for others.
        return 0640;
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
    public ArchiveMediaConfig getArchiveConfig() {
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
