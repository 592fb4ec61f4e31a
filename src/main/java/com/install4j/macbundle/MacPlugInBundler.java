/*
 * Builds a macOS plug-in bundle from one GUI launcher, writing it into the first archive of the
 * media file. compileLauncher creates the bundle builder and a fresh resolver tree for the
 * GUI-mode launcher and registers other launchers separately. afterLaunchersCompiled rejects
 * builds without a GUI launcher. addJarEntries signs the bundle and copies the tree into the
 * archive only when the first archive alone is written. launcher and resolver are null until
 * compileLauncher has seen a GUI launcher, and the methods that use them rely on that order.
 */
package com.install4j.macbundle;

import com.welneria.internal.util.ChainedRange;
import com.melmedor.config.ExecutableMode;
import com.melmedor.launcher.BuildException;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.zip.ZipWriter;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.responseconfig.BundleContext;
import com.install4j.responseconfig.ParameterXmlBuilder;
import com.install4j.build2.FileCopier;
import com.install4j.build2.KeystoreType;
import com.install4j.build2.LauncherSupport;
import com.install4j.build2.TreeNode2;
import com.install4j.certificate.CertificateStore;
import com.install4j.certificate.SignedLauncher;
import com.install4j.notarization.CodeResourcesBuilder;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.jrebundle.RequiredVmIdConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.platform.archive.MacSingleBundleConfig;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MacPlugInBundler extends BundlerBase implements BundleNameProvider {

    private MacBundleBuilder launcher;
    private TreeNode2 resolver;

    public MacPlugInBundler(MacSingleBundleConfig pluginConfig, MediaFileBuilder mfb) {
        super(pluginConfig, mfb);

        MacFileUtils.warnAddOnInstaller(this);
    }

    public MacSingleBundleConfig getSingleBundleConfig() {
        return (MacSingleBundleConfig) getMacConfig();
    }

    @Override
    protected void addJarEntries(ZipWriter archive, Set<Integer> uploadedArchiveIndexes, ArchiveBuilder.EntryProcessor archiveSpreadListener) throws IOException, InterruptedException, BuildException {
        // the bundle is signed and copied only when the first archive is written
        if (uploadedArchiveIndexes.size() == 1 && uploadedArchiveIndexes.contains(0)) {
            if (MacFileUtils.isSigningConfigured(getContext())) {
                // The code signer is cast to SignedLauncher; when it is null, signing is skipped
                // but the tree is still copied.
                SignedLauncher signedLauncher = (SignedLauncher) getContext().getCodeSigner(KeystoreType.MACOS, getLogger());
                if (signedLauncher != null) {
                    launcher.getBuildContext().getLogger().info("Signing launcher");
                    CodeResourcesBuilder codeResourcesBuilder = MacFileUtils.createBundleContent(launcher);
                    getLauncher().packageBundle(signedLauncher, codeResourcesBuilder);
                }
            }
            // Unlike the launcher bundler, this copy uses '\\' as separator and no component
            // filter.
            FileCopier.copyEntries(archive, resolver, "", true,
                    null, getContext(), '\\', getMediaFile(), false);
        }
        // Base jar entries are added for every call, whatever the archive index set.
        super.addJarEntries(archive, uploadedArchiveIndexes, archiveSpreadListener);
    }

    @Override
    protected ParameterXmlBuilder createRuntimeBuilder() throws BuildException {
        // Passes the customValues field to the runtime builder.
        return new BundleContext(this, customValues);
    }

    private MacBundleBuilder getLauncher() throws BuildException {
        return launcher;
    }

    @Override
    protected void afterLaunchersCompiled() throws BuildException {
        // launcher stays null unless a GUI-mode launcher was compiled.
        if (launcher == null) {
            throw new BuildException("no GUI launcher selected");
        }
    }

    @Override
    protected void compileLauncher(LauncherConfig launcherConfig, ChainedRange remaining, List<String> referencedFiles, Map<String, String> escapeMapping) throws BuildException, InterruptedException, IOException {
        MediaFileBuilder mfb = getContext();

        CertificateStore certificateStore = mfb.getCodeSigner(KeystoreType.MACOS, getLogger());
        if (launcherConfig.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.GUI) {
            // A fresh tree for each GUI launcher, so a later GUI launcher discards what an earlier
            // one added.
            resolver = TreeNode2.createRoot(this);
            String requiredVmPrefix = "";
            if (getSingleBundleConfig().getDataFilesConfig() instanceof RequiredVmIdConfig) {
                requiredVmPrefix = ((RequiredVmIdConfig) getSingleBundleConfig().getDataFilesConfig()).getRequiredVmIdPrefix();
            }


            // The bundle name is the last element of the install dir, e.g. "/Library/Foo.plugin"
            // gives "Foo.plugin", while getBundleName returns the whole install dir string.
            File bundleFile = new File(getSingleBundleConfig().getInstallDir(true));
            String bundleName = bundleFile.getName();
            launcher = new MacBundleBuilder(bundleName, bundleName, MacBundleBuilder.BundleLayout.SINGLE, requiredVmPrefix, launcherConfig, this, BundleTarget.LAUNCHER);
            // The flag tells the builder whether a macOS code signer is present.
            launcher.buildBundle(resolver, getRootEntry(), certificateStore != null);

            registerLauncher(launcher);
            // Icon files of the launcher are added to a hidden subdirectory of the resources app
            // path.
            LauncherSupport.visitIconFiles(launcherConfig, true, resolver.addDirectory(launcher.getResourcesAppPath()).addDirectory(".install4j")::addFile);
        } else {
            // Non-GUI launchers are built with ad hoc signing always off.
            registerLauncher(MacFileUtils.buildMacLauncher(launcherConfig, this, certificateStore, false, referencedFiles, escapeMapping));
        }
    }

    @Override
    protected List<String> getRequiredJreFolders() {
        // JRE locations two levels up, inside PlugIns/jre.bundle; the second entry covers a nested
        // jre folder.
        String path = "../../PlugIns/jre.bundle/Contents/Home";
        return Arrays.asList(path, path + "/jre");
    }

    @Override
    protected boolean includeApplication(ApplicationConfig app) throws IOException, BuildException {
        MacFileUtils.addCustomIcon(app, resolver.addDirectory(getLauncher().getResourcesAppPath()), this);
        return false;
    }

    @Override
    public LauncherConfig createDefaultLauncher() throws IOException {
        LauncherConfig launcherConfig = super.createDefaultLauncher();
        // The default launcher is also set up as the uninstaller.
        configureUninstaller(launcherConfig);
        return launcherConfig;
    }

    @Override
    public String getBundleName() {
        return getSingleBundleConfig().getInstallDir(true);
    }

    @Override
    public String getBundleIdentifier() {
        return launcher.getBundleIdentifier();
    }

    @Override
    public boolean isSigningEnabled() throws BuildException {
        // Same rule as the launcher bundler: AMD64, signing configured and a macOS code signer
        // available.
        return getArchitecture() == Architecture.AMD64 && MacFileUtils.isSigningConfigured(getContext()) && getContext().getCodeSigner(KeystoreType.MACOS, getLogger()) != null;
    }
}
