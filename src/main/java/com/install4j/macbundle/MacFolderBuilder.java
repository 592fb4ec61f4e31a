/*
 * Builds a macOS folder installer on BundlerBase, creating each launcher and the uninstaller
 * launcher through MacFileUtils with ad-hoc signing turned off. resolveSigner decides whether a
 * macOS signer is passed: it returns null when the config's sign-launchers flag is false and
 * notarization is not enabled. isSigningEnabled also needs an AMD64 build, a false sign-launchers
 * flag and a non-null signer. The runtime builder gets the inherited customValues, and the bundle
 * identifier is "com.install4j." plus the sanitized application name.
 */
package com.install4j.macbundle;

import com.welneria.internal.util.ChainedRange;
import com.install4j.archive.FileEntry;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build2.KeystoreType;
import com.install4j.responseconfig.MacMultiBundle;
import com.install4j.responseconfig.ParameterXmlBuilder;
import com.install4j.certificate.CertificateStore;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.platform.archive.MacFolderConfig;
import com.melmedor.launcher.BuildException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MacFolderBuilder extends BundlerBase {

    public MacFolderBuilder(MacFolderConfig macFolderConfig, MediaFileBuilder context) {
        super(macFolderConfig, context);
    }

    @Override
    protected ParameterXmlBuilder createRuntimeBuilder() throws BuildException {
        return new MacMultiBundle(this, customValues);
    }

    @Override
    protected void compileLauncher(LauncherConfig launcherConfig, ChainedRange versionInfoRanges, List<String> allLibraryPaths, Map<String, String> resources) throws BuildException, InterruptedException, IOException {
        // Each launcher gets whatever resolveSigner returns, which may be null.
        registerLauncher(MacFileUtils.buildMacLauncher(launcherConfig, this,
                resolveSigner(), false, allLibraryPaths, resources));
    }

    @Override
    protected void addUninstallerFiles(ChainedRange versionInfoRanges, List<String> allLibraryPaths, Map<String, String> resources) throws BuildException, InterruptedException, IOException {
        // The parent files come first, and then the uninstaller launcher is configured before it
        // is built and registered.
        super.addUninstallerFiles(versionInfoRanges, allLibraryPaths, resources);
        withUninstallerConfig(launcherConfig -> {
            configureUninstaller(launcherConfig);
            registerLauncher(MacFileUtils.buildMacLauncher(launcherConfig, this,
                    resolveSigner(), false, allLibraryPaths, resources ));
        });
    }

    @Override
    protected List<String> getRequiredJreFolders() {
        String jreHomePath = ".install4j/jre.bundle/Contents/Home";
        // Accepts both a JDK-style Home and a Home/jre layout.
        return Arrays.asList(jreHomePath, jreHomePath + "/jre");
    }

    private CertificateStore resolveSigner() throws BuildException {
        // Example: with sign-launchers true this always asks for the macOS signer; with it false,
        // it asks only when notarization is enabled.
        return !isSigningDisabled() && !MacFileUtils.isNotarizationEnabled(getInstallerContext()) ? null : getInstallerContext().getCodeSigner(KeystoreType.MACOS, getLogger());
    }

    private boolean isSigningDisabled() {
        // Returns the config's isSignLaunchers value unchanged.
        return ((MacFolderConfig) getConfig()).isSignLaunchers();
    }

    @Override
    public String getBundleIdentifier() {
        return "com.install4j." + MacBundleBuilder.sanitizeBundleIdentifier(getInstallerConfig().getApplicationsSection().getName(true));
    }

    @Override
    public boolean isSigningEnabled() throws BuildException {
        // With the flag false, resolveSigner is non-null only if notarization is enabled and a
        // signer exists.
        return getArchitecture() == Architecture.AMD64 && !isSigningDisabled() && resolveSigner() != null;
    }
}
