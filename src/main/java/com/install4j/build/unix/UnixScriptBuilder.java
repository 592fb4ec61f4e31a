/*
 * Common base for Unix media builds, which are script-launcher based. compileLauncher writes each
 * launcher's shell script and its .vmoptions file into the media. collectInstallerApplications
 * writes the media components and, outside dry runs, adds file entries. It routes compiled
 * launchers to addScriptFile and skipped launchers to handleLinkEntry, and subclasses extend those
 * two hooks. onLaunchersCompiled stores a LauncherFilter in jreFilter, which the Linux builder
 * reads for desktop entries.
 */
package com.install4j.build.unix;

import com.welneria.internal.util.ChainedRange;
import com.melmedor.Markup;
import com.melmedor.launcher.BuildException;
import com.install4j.Install4JApplication;
import com.install4j.VersionedFile;
import com.install4j.archive.FileEntry;
import com.install4j.archive.TarExtractor;
import com.install4j.build.MediaBuilder;
import com.install4j.build.BuildType;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build2.FilePermissionsRule;
import com.install4j.build2.LauncherFilter;
import com.install4j.build2.LauncherSupport;
import com.install4j.build2.VmOptionsGenerator;
import com.install4j.macbundle.MacFileUtils;
import com.install4j.responseconfig.ParameterXmlBuilder;
import com.install4j.responseconfig.UnixFileConfigurator;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.launcher.LauncherConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class UnixScriptBuilder extends MediaBuilder {

    private static final String platformId = "unix";

    protected UnixScriptBuilder(AbstractInstallerConfig abstractInstallerConfig, MediaFileBuilder mediaFileBuilder) {
        super(abstractInstallerConfig, mediaFileBuilder, (char) 0x2f);
    }

    @Override
    protected void compileLauncher(LauncherConfig launcherConfig, ChainedRange rootAppExcludes, List<String> fileList, Map<String, String> pathToExecutableName) throws BuildException, InterruptedException {
        try {
            getLogger().info("Generating launcher script file");
            // The script is generated into a file first. In a dry run it is only reported and
            // never added to the root entry.
            String scriptFilePath = LauncherSupport.buildExecutablePath(launcherConfig, this);
            File scriptFile = new UnixLauncherScriptWriter(launcherConfig, this).createScript(getMediaFile());

            if (getContext().getOptions().getBuildType() == BuildType.DRY_RUN) {
                getLogger().verbose(Markup.emphasis("Dry run only.") + " Executable is not copied to final destination.");
            } else {
                // The .vmoptions name follows the path under which the script was actually added,
                // so "bin/app" gives "bin/app.vmoptions". It joins fileList only when
                // generateVmOptions returns true.
                String vmOptionsName = getRootEntry().addFileAtPath(scriptFilePath, scriptFile, true).getPath() + ".vmoptions";
                if (new VmOptionsGenerator(this).generateVmOptions(getRootEntry(), launcherConfig, vmOptionsName, false)) {
                    fileList.add(vmOptionsName);
                }
            }

        } catch (IOException e) {
            // Only the exception message is kept in the BuildException.
            throw new BuildException("Error creating script: " + e.getMessage());
        }
    }

    protected void addScriptFile(LauncherConfig launcherConfig) throws IOException, BuildException, InterruptedException {
        String scriptFilePath = LauncherSupport.buildExecutablePath(launcherConfig, null);
        // The Unix mode string is parsed as octal, so "755" becomes 493.
        initLanguage().addEntry(new FileEntry(resolvePath(scriptFilePath), Integer.parseInt(launcherConfig.getUnixMode(), 8), getLauncherFile(launcherConfig)));
    }

    /**
     * Empty by default. LinuxScriptBuilder overrides it to symlink skipped launchers.
     */
    protected void handleLinkEntry(LauncherConfig launcherConfig) {
    }

    private void addFileEntries() throws IOException, BuildException, InterruptedException {

        // Launchers without a launcher file are skipped in both loops.
        for (LauncherConfig launcherConfig : getCompiledLaunchers()) {
            if (getLauncherFile(launcherConfig) != null) {
                addScriptFile(launcherConfig);
            }
        }

        for (LauncherConfig launcherConfig : getSkippedLaunchers()) {
            if (getLauncherFile(launcherConfig) != null) {
                handleLinkEntry(launcherConfig);
            }
        }
    }

    @Override
    protected TarExtractor.NameMapper createJreFilter(VersionedFile jreArchive) throws BuildException {
        return MacFileUtils.stripJreBundlePrefix(super.createJreFilter(jreArchive), jreArchive);
    }

    @Override
    protected void collectInstallerApplications() throws BuildException, IOException, InterruptedException {
        writeAllMediaComponents();

        // Dry runs skip adding the launcher file entries.
        if (getContext().getOptions().getBuildType() != BuildType.DRY_RUN) {
            addFileEntries();
        }

        // add the empty font file if the resource directory provides it
        File f = new File(Install4JApplication.getInstance().getResourceDir(), "i4jempty.ttf");
        // The font is added only when it exists as a regular file, so a missing resource does not
        // fail the build.
        if(f.isFile())
            addFile(f, FilePermissionsRule.FILE_PERMISSIONS);
    }

    @Override
    public String getPlatformName() {
        return platformId;
    }

    @Override
    protected ParameterXmlBuilder createRuntimeBuilder() throws BuildException {
        return new UnixFileConfigurator(this);
    }

    @Override
    protected void onLaunchersCompiled(List<LauncherConfig> launchers) throws IOException, BuildException {
        // The filter is built from the launchers that were just compiled.
        this.jreFilter = new LauncherFilter(this, launchers);
    }

    @Override
    @NotNull
    public String getApplicationName() {
        return getInstallerConfig().getApplicationsSection().getName(true);
    }
}
