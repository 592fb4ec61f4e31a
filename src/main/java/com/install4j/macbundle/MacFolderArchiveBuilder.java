/*
 * Builds a macOS folder archive whose JRE lives at .install4j/jre.bundle under the base path. It
 * adds launchers that are not GUI launchers as plain executables, then writes all media
 * components. Launchers are built through MacFileUtils with the macOS code signer and the ad-hoc
 * setting. Signing reports true only for AMD64 builds with a macOS signer configured, and the
 * bundle identifier is "com.install4j." plus the sanitized application name.
 */
package com.install4j.macbundle;

import com.welneria.internal.util.ChainedRange;
import com.melmedor.config.ExecutableMode;
import com.melmedor.launcher.BuildException;
import com.install4j.archive.FileEntry;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build2.KeystoreType;
import com.install4j.build2.LauncherSupport;
import com.install4j.responseconfig.MacMultiBundle;
import com.install4j.responseconfig.ParameterXmlBuilder;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.platform.archive.MacFolderArchiveConfig;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MacFolderArchiveBuilder extends BaseBundler {

    public MacFolderArchiveBuilder(MacFolderArchiveConfig config, MediaFileBuilder context) {
        super(config, context);
    }

    @Override
    protected void collectInstallerApplications() throws BuildException, IOException, InterruptedException {
        super.collectInstallerApplications();

        // Only launchers whose mode is not GUI are added here, each at its resolved executable
        // path.
        for (LauncherConfig sc : getCompiledLaunchers()) {
            if (sc.getSettings().getLauncherSettings().getExecutableMode() != ExecutableMode.GUI) {
                String executablePath = LauncherSupport.buildExecutablePath(sc, null);
                // The Unix mode string is read as octal, so "755" becomes 493.
                initLanguage().addEntry(new FileEntry(resolvePath(executablePath), Integer.parseInt(sc.getUnixMode(), 8), getLauncherFile(sc)));
            }
        }
        // Runs only after the launcher entries have been added.
        writeAllMediaComponents();
    }

    @Override
    protected String getJrePath() {
        return getBasePath() + ".install4j/jre.bundle/";
    }

    @Override
    protected void compileLauncher(LauncherConfig launcherConfig, ChainedRange versionInfoRanges, List<String> allLibraryPaths, Map<String, String> resources) throws BuildException, InterruptedException, IOException {
        registerLauncher(MacFileUtils.buildMacLauncher(launcherConfig, this,
                getInstallerContext().getCodeSigner(KeystoreType.MACOS, getLogger()), MacFileUtils.isAdhocSigningEnabled(getInstallerContext()), allLibraryPaths, resources));
    }

    @Override
    protected List<String> getRequiredJreFolders() {
        String jreHomePath = ".install4j/jre.bundle/Contents/Home";
        // Accepts both a JDK-style Home and a Home/jre layout.
        return Arrays.asList(jreHomePath, jreHomePath + "/jre");
    }

    @Override
    protected ParameterXmlBuilder createRuntimeBuilder() throws BuildException {
        // An empty map is passed, so no custom values reach the runtime builder.
        return new MacMultiBundle(this, Map.of());
    }

    @Override
    public boolean isSigningEnabled() throws BuildException {
        return getArchitecture() == Architecture.AMD64 && getInstallerContext().getCodeSigner(KeystoreType.MACOS, getLogger()) != null;
    }

    @Override
    public String getBundleIdentifier() {
        return "com.install4j." + MacBundleBuilder.sanitizeBundleIdentifier(getInstallerConfig().getApplicationsSection().getName(true));
    }
}
