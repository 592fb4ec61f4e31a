/*
 * Builds macOS media archives as a DMG disk image or a gzip-compressed tar. It also signs files
 * while they are added, through entry processors. The processor set on the builder from
 * initLanguage() decides how files are handled. Some steps swap it for a JRE processor or for a
 * filter that signs nothing, then put back the class filter. Launcher executables recorded by
 * registerLauncher are left out of normal signing. The JRE is placed under the "jre.bundle/"
 * prefix and then stamped and signed there.
 */
package com.install4j.macbundle;

import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.ChainedRange;
import com.melmedor.launcher.BuildException;
import com.melmedor.config.ExecutableMode;
import com.install4j.config.ApplicationContext;
import com.install4j.VersionedFile;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.TarExtractor;
import com.install4j.compression.CompressionType;
import com.install4j.image.hfs.HfsImageWriter;
import com.install4j.tar.TarWriter;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build.MediaFileCallable;
import com.install4j.build2.KeystoreType;
import com.install4j.build2.LauncherFilter;
import com.install4j.certificate.CertificateStore;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.platform.archive.ArchiveFormat;
import com.install4j.config.platform.archive.MacArchiveBase;
import com.install4j.config.platform.archive.MacVolumeSettings;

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

public abstract class BaseBundler extends MediaBuilder implements BundleContext {
    protected static final String JRE_BUNDLE_PREFIX = "jre.bundle/";

    /**
     * Set after the first GUI launcher has been compiled, so the message bundles are copied only
     * once per builder.
     */
    private boolean launcherConfigWritten = false;
    /**
     * Holds the canonical paths of the launcher executables that the class filter must not sign
     * again.
     */
    private final Set<File> excludedFiles = new HashSet<>();
    /**
     * Reset from the multi-platform flag at each buildInstaller call; isAvailable also depends on
     * it.
     */
    private boolean enabled = true;
    protected final MacBundleSigner resourceHelper;

    public BaseBundler(MacArchiveBase macInstallerConfig, MediaFileBuilder project) {
        super(macInstallerConfig, project, '/');
        resourceHelper = new MacBundleSigner(this, JRE_BUNDLE_PREFIX);
    }

    public MacArchiveBase getMacConfig() {
        // Casts the configuration returned by the superclass to the macOS archive settings that
        // the rest of this class reads.
        return (MacArchiveBase) super.createPreCreatedBundle();
    }

    @Override
    protected ArchiveBuilder createArchiver(OutputStream outputStream, ChainedRange progressObserver) throws IOException, BuildException {
        MacArchiveBase macConfig = getMacConfig();
        ArchiveBuilder archiveBuilder;
        // TGZ output uses a tar writer over gzip. Any other format uses an HFS image writer, which
        // gets a DMG signer built from the macOS code signer.
        if (macConfig.getArchiveType() == ArchiveFormat.TGZ) {
            GZIPOutputStream gzipOut = new GZIPOutputStream(new BufferedOutputStream(outputStream));
            archiveBuilder = new TarWriter(gzipOut, progressObserver, getContext(), getLogger(), isFailLargeTar());
        } else {
            // A compression level of 0 gives uncompressed image blocks, and any other level gives
            // ZLIB.
            CompressionType compressionType = getCompressionLevel() == 0 ? CompressionType.NONE : CompressionType.ZLIB;
            CertificateStore mac = getContext().getCodeSigner(KeystoreType.MACOS, getLogger());
            archiveBuilder = new HfsImageWriter(new BufferedOutputStream(outputStream), macConfig.getVolumeName(true), getContext().getBuildTime(), MacFileUtils.isApplePartitionMapEnabled(getContext()), compressionType, progressObserver, getContext(), getLogger(), MacFileUtils.createDmgSigner(mac, getMediaFileName(), this));
        }
        // Every entry written through the archiver passes through the signing class filter.
        archiveBuilder.setProcessor(getClassFilter());
        return archiveBuilder;
    }

    @Override
    public MediaFileCallable buildInstaller(File baseArchive, Set<String> jreBundlesAdded, ChainedRange tracker) throws BuildException, InterruptedException, IOException {
        // This must run before the superclass build, which may query isAvailable.
        enabled = ApplicationContext.getInstance().isMultiPlatform();

        return super.buildInstaller(baseArchive, jreBundlesAdded, tracker);
    }

    @Override
    protected ArchiveBuilder.EntryProcessor getClassFilter() throws BuildException {
        // Signing is limited to entries under the base path, and entries whose files are in
        // excludedFiles are skipped.
        return MacFileUtils.createFileSigner(this, MacFileUtils.signingFilter(getContext(), getBasePath()), MacFileUtils.notExcludedSigningFilter(getContext(), getBasePath(), excludedFiles));
    }

    protected ArchiveBuilder.EntryProcessor getJreBundle() throws BuildException, IOException {
        return resourceHelper.createSigningProcessor();
    }

    private ArchiveBuilder.EntryProcessor createEmptyFilter() throws BuildException {
        // Both predicates reject every entry, so files added under this filter are not signed.
        return MacFileUtils.createFileSigner(this, entry -> false, entry -> false);
    }

    protected void registerLauncher(@Nullable MacBundleBuilder bundleBuilder) {
        // Only builders that produced an executable file are recorded, and paths are made
        // canonical so they match the filter's comparisons.
        if (bundleBuilder != null && bundleBuilder.getExecutableFile() != null) {
            excludedFiles.add(FileUtils.canonicalOrAbsolute(bundleBuilder.getExecutableFile()));
        }
    }

    @Override
    protected void onLauncherCompile(LauncherConfig serviceLauncherConfig) throws IOException {
        if (serviceLauncherConfig.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.GUI) {
            // Only the first GUI launcher triggers the copy into the ".install4j" directory;
            // console launchers never do.
            if (!launcherConfigWritten) {
                launcherConfigWritten = true;
                MacBundleBuilder.copyMessageBundles(getRootEntry().addDirectory(".install4j"), getInstallerConfig().getApplicationsSection().getSettingsHelper(), getMediaFile());
            }
        }
    }

    @Override
    protected void collectInstallerApplications() throws BuildException, IOException, InterruptedException {
        // The top-level files are added first. The shared binaries are then added under the
        // non-signing filter with modes 0755 and 0644. The class filter is restored afterwards, so
        // later entries are signed again.
        MacFileUtils.addTopLevelFiles(getMacConfig().getTopLevelFiles(), this, initLanguage(), getMacConfig().getArchiveType());
        initLanguage().setProcessor(createEmptyFilter());
        addFile(MacFileUtils.getInstall4jFile(), 0755);
        for (File entry : MacFileUtils.getMacLibraryFiles()) {
            addFile(entry, 0644);
        }
        initLanguage().setProcessor(getClassFilter());
    }

    @Override
    protected TarExtractor.ExtractListener createJreBuildFilter() {
        return resourceHelper.createEntryVisitor();
    }

    @Override
    protected void writeJre(ChainedRange progressObserver) throws IOException, InterruptedException, BuildException {
        // JRE files are processed by the JRE bundle processor while they are written. The class
        // filter must be restored before the bundle is stamped and signed.
        initLanguage().setProcessor(getJreBundle());
        super.writeJre(progressObserver);
        initLanguage().setProcessor(getClassFilter());
        copyJreBundle();
    }

    protected void copyJreBundle() throws BuildException, InterruptedException, IOException {
        // The version file is written before the bundle is signed, so the signature covers it.
        resourceHelper.writeVersionFile(initLanguage(), getJrePath());
        resourceHelper.signBundle(initLanguage(), getJrePath());
    }

    @Override
    protected String getDataBaseName() {
        // For example, media named "app_macos" gives "app_macos.tgz" for TGZ and "app_macos.dmg"
        // for any other archive type.
        return getMediaFileName() + (getMacConfig().getArchiveType() == ArchiveFormat.TGZ ? ".tgz" : ".dmg");
    }

    @Override
    public String getPlatformName() {
        return "macos";
    }

    @Override
    protected TarExtractor.NameMapper createJreFilter(VersionedFile jreBundleFile) throws BuildException {
        return resourceHelper.createEntryFilter(super.createJreFilter(jreBundleFile));
    }

    @Override
    protected int getJreMode() {
        // The octal mode 0640 gives the owner read and write access and the group read-only
        // access.
        return 0640;
    }

    @Override
    protected void onLaunchersCompiled(List<LauncherConfig> launchers) throws IOException, BuildException {
        // The launcher filter is created only once the launcher list is known, and the JRE steps
        // use it.
        jreFilter = new LauncherFilter(this, launchers);
    }

    @Override
    @NotNull
    public String getApplicationName() {
        // The name comes from the target architecture, for example "macos-amd64".
        return getArchitecture().getPlatformName();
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

    public MacArchiveBase getArchiveConfig() {
        return getMacConfig();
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
