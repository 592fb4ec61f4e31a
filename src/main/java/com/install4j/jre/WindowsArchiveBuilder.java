/*
 * Builds the Windows archive media as a zip named with a .zip suffix. The platform id, JDK
 * platform and bitness are derived from the project's JRE bit type. Launcher writing, launcher
 * type and custom application settings are delegated to WindowsInstallerHelper. Executable names
 * get an .exe suffix, path lists use semicolons, and link files are turned off.
 */
package com.install4j.jre;

import com.welneria.internal.util.ChainedRange;
import com.melmedor.config.ExecutableMode;
import com.melmedor.launcher.BuildException;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.FileEntry;
import com.install4j.zip.ZipWriter;
import com.install4j.build.MediaBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.responseconfig.ParameterXmlBuilder;
import com.install4j.builder.responseconfig.WindowsParameterXmlBuilder;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.JreBitType;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.runtime.beans.applications.ApplicationWithPath;
import com.install4j.runtime.installer.config.Bitness;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class WindowsArchiveBuilder extends MediaBuilder {

  public WindowsArchiveBuilder( AbstractInstallerConfig installerBase, MediaFileBuilder context ) {
    super(installerBase, context, '/');
  }

  @Override
  protected ArchiveBuilder createArchiver(OutputStream file, ChainedRange progressRange) throws IOException {
    return new ZipWriter(file, getCompressionLevel(), getContext(), getLogger(), progressRange);
  }

  @Override
  public String getDataBaseName() {
    return getMediaFileName() + ".zip";
  }

  @Override
  protected void compileLauncher(LauncherConfig launcherConfig, ChainedRange progressProvider, List<String> vmopts, Map<String, String> addresses) throws BuildException, InterruptedException, IOException {
    // The helper builds, post-processes and signs the launcher, adds it to the root tree, and puts
    // the generated vmoptions path into vmopts.
    WindowsInstallerHelper.writeLauncher(launcherConfig, progressProvider, this, getProject(), vmopts);
  }

  @Override
  public String getPlatformName() {
    return WindowsInstallerHelper.getPlatformId(getProject().getJreBitType());
  }

  @Override
  protected ParameterXmlBuilder createRuntimeBuilder() throws BuildException {
    return new WindowsParameterXmlBuilder(this);
  }

  @Override
  protected void collectInstallerApplications() throws IOException, InterruptedException {
    // Native libraries go into the hidden dot-directory under the root. The 64-bit variants are
    // picked only when the project requires a 64-bit JRE, and the deleter executable is included
    // in both cases.
    for (WindowsInstallerHelper.WindowsLibrary libraryFile : WindowsInstallerHelper.getLibraryFiles(getProject().getJreBitType() == JreBitType.ONLY_64)) {
      initLanguage().addEntry(new FileEntry(resolvePath(".install4j/"+libraryFile.getLibraryName()), libraryFile.getFile()));
    }
  }

  @Override
  public String normalizeName(String name) {
    // Every name gets .exe appended, so app becomes app.exe; names that already end in .exe are
    // not checked.
    return name + ".exe";
  }

  @Override
  protected LauncherConfig createLauncherConfig(ApplicationConfig applicationConfig) throws IOException {
    LauncherConfig launcherConfig = super.createLauncherConfig(applicationConfig);
    // After the superclass builds the config, the helper applies version info and the
    // single-instance setting from the custom application bean.
    WindowsInstallerHelper.applyCustomApplication(getContext(), applicationConfig, launcherConfig);
    return launcherConfig;
  }

  @Override
  protected @NotNull ExecutableMode getLauncherType(ApplicationWithPath application) {
    return WindowsInstallerHelper.getLauncherType(application);
  }

  @Override
  protected Bitness getBitness() {
    return WindowsInstallerHelper.toBitness(getProject().getJreBitType());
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
  public @NotNull String getApplicationName() {
    return WindowsInstallerHelper.getJdkPlatform(getProject().getJreBitType());
  }

  @Override
  public boolean isUseLinkFiles() {
    return false;
  }

  @Override
  protected String getAddOpensOptions() {
    // The Windows add-opens flag starts with a space, so it can be appended directly to the
    // superclass options.
    return super.getAddOpensOptions() + WindowsInstallerHelper.ADD_OPENS_FLAG;
  }
}
