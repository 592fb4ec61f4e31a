/*
 * Builds a single macOS application bundle around one GUI launcher and packs it into an archive.
 * compileLauncher turns the GUI-mode launcher into a bundle builder and registers every other
 * launcher as a separate macOS launcher. afterLaunchersCompiled then fails the build if no GUI
 * launcher was seen. collectInstallerApplications copies the shared resolver tree into the
 * archive. prepareArchive seals and signs the bundle contents before the base step runs. Most name
 * and path helpers read launcher or guiLauncherConfig, so they need compileLauncher to have run
 * first.
 */
package com.install4j.macbundle;

import com.welneria.internal.util.ChainedRange;
import com.melmedor.config.ExecutableMode;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.FileResolver;
import com.install4j.VersionedFile;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.ArchiveEntry2;
import com.install4j.archive.FileEntry;
import com.install4j.archive.TarExtractor;
import com.install4j.archive.SymlinkEntry;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.responseconfig.BundleContext;
import com.install4j.responseconfig.ParameterXmlBuilder;
import com.install4j.build2.CustomCodePackager;
import com.install4j.build2.FileCopier;
import com.install4j.build2.KeystoreType;
import com.install4j.build2.TreeNode2;
import com.install4j.certificate.CertificateStore;
import com.install4j.notarization.CodeResourcesBuilder;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.jrebundle.RequiredVmIdConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.BaseMediaConfig;
import com.install4j.config.platform.archive.MacArchiveBase;
import com.install4j.config.platform.archive.MacSingleBundleArchiveConfig;
import com.install4j.config.platform.archive.MacVolumeSettings;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MacLauncherBundler extends BaseBundler implements BundleNameProvider {
    /**
     * File name, directly under Contents, where the provisioning profile is stored; it is hashed
     * with V2 only.
     */
    private static final String PROVISION_PROFILE_NAME = "embedded.provisionprofile";

    /**
     * Set only when compileLauncher meets a GUI-mode launcher and null until then, yet
     * prepareArchive, getBasePath, includeApplication and getBundleIdentifier dereference it.
     */
    private MacBundleBuilder launcher;
    /**
     * Holds the GUI launcher's config; the bundle name comes from it, and afterLaunchersCompiled
     * treats null as a missing GUI launcher.
     */
    private LauncherConfig guiLauncherConfig;
    /**
     * Tree built up during the build: createLauncher receives it, includeApplication adds icon
     * directories to it, and collectInstallerApplications copies it into the archive.
     */
    private TreeNode2 resolver;

    public MacLauncherBundler(MacSingleBundleArchiveConfig bundleConfig, MediaFileBuilder mfb) {
        super(bundleConfig, mfb);

        // Created in the constructor, so the tree exists before any launcher is compiled.
        this.resolver = TreeNode2.createRoot(this);
    }

    /**
     * Narrows the base archive config to the type the constructor takes; the four config getters
     * at the end all return this same object.
     */
    public MacSingleBundleArchiveConfig getBundleConfig() {
        return (MacSingleBundleArchiveConfig) super.getArchiveConfig();
    }

    @Override
    public void prepare() throws BuildException, IOException {
        MacFileUtils.warnAddOnInstaller(this);
        super.prepare();
    }

    @Override
    protected void prepareArchive() throws IOException, BuildException, InterruptedException {
        ArchiveBuilder archive = initLanguage();
        MediaFileBuilder mfb = getContext();

        CertificateStore certificateStore = mfb.getCodeSigner(KeystoreType.MACOS, getLogger());
        // Sealing runs when a macOS code signer exists or ad hoc signing is on; in the ad hoc case
        // certificateStore stays null and is passed to packageBundle as null.
        if (certificateStore != null || MacFileUtils.isAdhocSigningEnabled(getContext())) {
            // If getContentsPath returned "Foo.app/Contents", this would be "Foo.app/Contents/",
            // the prefix that every archive path below is tested against and stripped of.
            String resourcesDir1 = launcher.getContentsPath() + "/";

            getLogger().verbose("Signing launcher" + (certificateStore == null ? " (adhoc)" : ""));
            CodeResourcesBuilder codeResourcesBuilder = new CodeResourcesBuilder(launcher.getContentsDir(), getMediaFile(), MacFileUtils.getDigestAlgorithms(this, true));
            // An empty property means no profile; a path that does not resolve to a file only logs
            // a warning, and signing goes on without it.
            String provisioningProfile = mfb.getStringProperty("macProvisionProfile", "");
            if (!provisioningProfile.isEmpty()) {
                File profileFile = FileResolver.resolveFile(provisioningProfile, getProject());
                if (profileFile.isFile()) {
                    // The profile is both added to the archive and hashed, so the signature covers
                    // it.
                    archive.addEntry(new FileEntry(resourcesDir1 + PROVISION_PROFILE_NAME, 0644, profileFile));
                    codeResourcesBuilder.addFile(profileFile, PROVISION_PROFILE_NAME, CodeResourcesBuilder.HashMode.V2);
                } else {
                    getLogger().warning("Provision Profile " + profileFile + " not found.", "provisioningProfileNotFound");
                }
            }

            // collect the bundle contents that have to be sealed in CodeResources
            for (ArchiveEntry2 entry : archive.getEntries()) {
                // Only regular files are sealed; FileEntry items whose file is not a regular file,
                // such as directories, fail the isFile check and are skipped.
                if (entry instanceof FileEntry) {
                    FileEntry fileEntry = (FileEntry) entry;
                    if (fileEntry.getFile().isFile()) {
                        // Files under Contents/Resources are sealed under their path relative to
                        // Contents, e.g. "Foo.app/Contents/Resources/lib/a.jar" becomes
                        // "Resources/lib/a.jar", hashed with both modes.
                        if (entry.getPath().startsWith(resourcesDir1 + "Resources")) {
                            String path = entry.getPath().substring(resourcesDir1.length());
                            codeResourcesBuilder.addFile(fileEntry.getFile(), path, CodeResourcesBuilder.HashMode.BOTH);
                        } else if (entry.getPath().equals(resourcesDir1 + "vmoptions.txt")) {
                            codeResourcesBuilder.addFile(fileEntry.getFile(), "vmoptions.txt", CodeResourcesBuilder.HashMode.V2);
                        }
                    }
                } else if (entry instanceof SymlinkEntry) {
                    SymlinkEntry symlinkEntry = (SymlinkEntry) entry;
                    // Symlinks anywhere under Contents are recorded with their link target under
                    // the Contents-relative path.
                    if (symlinkEntry.getPath().startsWith(resourcesDir1)) {
                        String path = symlinkEntry.getPath().substring(resourcesDir1.length());
                        codeResourcesBuilder.putSymlink(path, symlinkEntry.getLinkTarget());
                    }
                }
            }

            // Signs the bundle with the sealed contents and returns the CodeResources file; its
            // parent directory becomes the _CodeSignature entry below.
            File codeResourcesFile = launcher.packageBundle(certificateStore, codeResourcesBuilder);

            // The directory entry (mode 0755) is added before the file it contains (mode 0644).
            archive.addEntry(new FileEntry(resourcesDir1 + "_CodeSignature", 0755, codeResourcesFile.getParentFile()));
            archive.addEntry(new FileEntry(resourcesDir1 + "_CodeSignature/CodeResources", 0644, codeResourcesFile));
        }

        // Base preparation runs only after any signature entries have been added.
        super.prepareArchive();
    }

    @Override
    protected void collectInstallerApplications() throws BuildException, IOException, InterruptedException {
        super.collectInstallerApplications();

        // Copies the resolver tree into the archive after the base collection, using '/' as
        // separator and the component filter.
        FileCopier.copyEntries(initLanguage(), resolver, "", true,
                getComponentFilter(), getContext(), '/', getMediaFile(), false);
    }

    @Override
    protected void compileLauncher(LauncherConfig launcherConfig, ChainedRange remaining, List<String> referencedFiles, Map<String, String> escapeMapping) throws BuildException, InterruptedException, IOException {
        MediaFileBuilder mfb = getContext();
        CertificateStore certificateStore = mfb.getCodeSigner(KeystoreType.MACOS, getLogger());

        // A GUI-mode launcher becomes the bundle; if more than one is GUI-mode, each call
        // overwrites guiLauncherConfig and launcher, so the last one wins.
        if (launcherConfig.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.GUI) {
            this.guiLauncherConfig = launcherConfig;
            String requiredVmPrefix = "";
            // The prefix stays empty unless the data-files config is a RequiredVmIdConfig.
            if (getBundleConfig().getDataFilesConfig() instanceof RequiredVmIdConfig) {
                requiredVmPrefix = ((RequiredVmIdConfig) getBundleConfig().getDataFilesConfig()).getRequiredVmIdPrefix();
            }

            // guiLauncherConfig is assigned above this line because getBundleName reads it.
            launcher = MacFileUtils.createLauncher(getBundleName(true), getBundleName(false), launcherConfig, this, resolver, true, requiredVmPrefix, BundleTarget.LAUNCHER, true);
            registerLauncher(launcher);
        } else {
            registerLauncher(MacFileUtils.buildMacLauncher(launcherConfig, this, certificateStore, MacFileUtils.isAdhocSigningEnabled(getContext()), referencedFiles, escapeMapping));
        }
    }

    @Override
    protected List<String> getRequiredJreFolders() {
        // JRE locations relative to the launcher inside jre.bundle; the second entry covers a jre
        // folder nested inside Home.
        String path = "../jre.bundle/Contents/Home";
        return Arrays.asList(path, path + "/jre");
    }

    private String getBundleName(boolean removeForbidden) {
        // Uses the custom executable name if one is configured, else the application name with ':'
        // turned into a space and both slash kinds into '-', e.g. "A:B/C" gives "A B-C";
        // removeForbidden only affects the custom name.
        return guiLauncherConfig.isUseCustomMacosExecutableName() ? guiLauncherConfig.resolveCustomMacosExecutableName(true, removeForbidden) : getContext().getProjectConfig().getApplicationsSection().getName(true).replace(':', ' ').replace('\\', '-').replace('/', '-');
    }

    @Override
    protected CustomCodePackager.LaunchTarget createGeneratedBundle() throws IOException, BuildException {
        MacSingleBundleArchiveConfig bundleConfig = getBundleConfig();
        String setupAppId = bundleConfig.getSetupAppId();
        // No launch target when setup execution is off and no setup app id is set; if the lookup
        // finds no application, the result is also null.
        if (!bundleConfig.isExecuteSetupApp() && setupAppId.equals("")) return null;
        ApplicationConfig launcherApp = findInstallerApplication(setupAppId, "Setup");
        return launcherApp != null ? new CustomCodePackager.LaunchTarget(launcherApp, bundleConfig.isSetupLaunchInNewProcess()) : null;
    }

    @Override
    protected ParameterXmlBuilder createRuntimeBuilder() throws BuildException {
        // Passes an empty map of custom values.
        return new BundleContext(this, Map.of());
    }

    @Override
    protected TarExtractor.NameMapper createJreFilter(VersionedFile versionedFile) throws BuildException {
        TarExtractor.NameMapper baseFilter = super.createJreFilter(versionedFile);

        MediaFileBuilder mfb = getContext();
        CertificateStore certificateStore = mfb.getCodeSigner(KeystoreType.MACOS, getLogger());
        // With a code signer, paths ending in "jar.pack" fail the build and other paths go to the
        // base filter; without one, the base filter is returned unchanged.
        return certificateStore != null ? (path) -> {
            if (path.endsWith("jar.pack")) {
                throw new BuildException("JRE for signed macOS single bundle archive cannot contain packed jars");
            } else {
                return baseFilter.check(path);
            }
        } : baseFilter;
    }

    @Override
    protected String getJrePath() {
        // For bundle name "Foo" this gives "Foo.app/Contents/Resources/jre.bundle/".
        return getBundleDir() + "Resources/jre.bundle/";
    }

    private String getBundleDir() {
        String bundleDir = getBundleName(true) + ".app/Contents/";
        return bundleDir;
    }

    @Override
    protected String getBasePath() {
        // Appends a slash only when missing, e.g. "Foo.app/Contents/Resources/app" becomes
        // "Foo.app/Contents/Resources/app/".
        return launcher.getResourcesAppPath() + (launcher.getResourcesAppPath().endsWith("/") ? "" : "/");
    }

    @Override
    protected void afterLaunchersCompiled() throws BuildException {
        // Runs once all launchers are compiled; a build whose launchers are all non-GUI stops
        // here.
        if (guiLauncherConfig == null) {
            throw new BuildException("no GUI launcher selected");
        }
    }

    @Override
    protected boolean includeApplication(ApplicationConfig app) throws IOException {
        // Adds the app's custom icon under the resources app path in the resolver tree, and always
        // returns false.
        MacFileUtils.addCustomIcon(app, resolver.addDirectory(launcher.getResourcesAppPath()), this);
        return false;
    }

    @Override
    public String getBundleName() {
        return getBundleName(true);
    }

    @Override
    public String getBundleIdentifier() {
        return launcher.getBundleIdentifier();
    }

    @Override
    public boolean isSigningEnabled() throws BuildException {
        // Signing counts as enabled only for AMD64 builds with signing configured and a macOS code
        // signer available.
        return getArchitecture() == Architecture.AMD64 && MacFileUtils.isSigningConfigured(getContext()) && getContext().getCodeSigner(KeystoreType.MACOS, getLogger()) != null;
    }

    /**
     * This and the next three getters all return the same bundle config, typed for different
     * callers.
     */
    @Override
    public MacArchiveBase getArchiveConfig() {
        return getBundleConfig();
    }

    @Override
    public MacVolumeSettings getProjectConfig() {
        return getBundleConfig();
    }

    @Override
    public BaseMediaConfig createPreCreatedBundle() {
        return getBundleConfig();
    }

    @Override
    public AbstractInstallerConfig getProject() {
        return getBundleConfig();
    }
}
