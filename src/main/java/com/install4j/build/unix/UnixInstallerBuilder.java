/*
 * Builds the Unix installer as one self-extracting file: a generated shell script, then a small
 * binary header, then the raw files of the selected top-level packages, then a gzip tar of
 * everything else plus the runtime and file-map files. compileLauncher adds a launcher script,
 * icons and a vmoptions file to the root tree for each launcher. onLaunchersCompiled must run
 * before buildContentFile, because buildContentFile dereferences the jreFilter it sets.
 * buildContentFile computes sizes, writes the tar to a temp file and generates the installer
 * script with the archive size and data length. It then concatenates the parts through optional
 * SHA-256 and MD5 digest streams.
 */
package com.install4j.build.unix;

import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.ChainedRange;
import com.melmedor.config.MelmedorProject;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.JavaSettings;
import com.melmedor.launcher.BuildException;
import com.install4j.Install4JApplication;
import com.install4j.VersionedFile;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import com.install4j.archive.TarExtractor;
import com.install4j.tar.TarWriter;
import com.install4j.build.AbstractMediaBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build.MediaFileBuilder.ProgressReporter;
import com.install4j.macbundle.MacFileUtils;
import com.install4j.responseconfig.ParameterXmlBuilder;
import com.install4j.responseconfig.UnixFileConfigurator;
import com.install4j.build2.FileListUtils;
import com.install4j.build2.LauncherFilter;
import com.install4j.build2.LauncherSupport;
import com.install4j.build2.TreeNode2;
import com.install4j.build2.VmOptionsGenerator;
import com.install4j.config.InstallerType;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.files.FileEntry;
import com.install4j.config.installer.UnixInstallerConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.launcher.TextContent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.jetbrains.annotations.NotNull;

public class UnixInstallerBuilder extends AbstractMediaBuilder {

  private final static String PLATFORM_NAME = "unix";

  public UnixInstallerBuilder( UnixInstallerConfig installerBase, MediaFileBuilder context ) {
    super(installerBase, context);
  }

  @Override
  protected ParameterXmlBuilder createRuntimeBuilder() throws BuildException {
    return new UnixFileConfigurator(this);
  }

  @Override
  protected String getDataBaseName() {
    // The extension defaults to .sh, and the unixInstallerExtension property replaces it; for
    // example, a value of .run gives the media name followed by .run.
    return getMediaFileName() + getContext().getStringProperty("unixInstallerExtension", ".sh");
  }

  @Override
  protected void compileLauncher(final LauncherConfig launcherConfig, ChainedRange progressProvider, List<String> vmopts, Map<String, String> addresses) throws BuildException, InterruptedException {
    try {
      getLogger().info("Generating launcher script file");
      // The script is generated into the media directory first, then attached to the tree at the
      // launcher's executable path.
      String exePath4RootEntry = LauncherSupport.buildExecutablePath(launcherConfig, this);
      File scriptFile = new UnixLauncherScriptWriter(launcherConfig, this).createScript(getMediaFile());

      // Icon files go into a hidden dot-directory under the root and are marked to be always
      // overwritten and always uninstalled.
      final TreeNode2 entry = getRootEntry().addDirectory(".install4j");
      LauncherSupport.visitIconFiles(launcherConfig, false, (fileName, file) ->
          entry.addFile(fileName, file).setData(new FileEntry(getContext().getProjectConfig(), OverwriteMode.ALWAYS, UninstallMode.ALWAYS)));

      ExecutableSettings executableSettings = launcherConfig.getSettings().getLauncherSettings();
      File packedIconFile = FileListUtils.resolveLastFile(launcherConfig);
      // A PNG named after the launcher is added only when a packed icon file was resolved and the
      // launcher has an icon set. Otherwise no PNG is shipped.
      if (packedIconFile != null && launcherConfig.getSettings().getLauncherSettings().isIconSet()) {
        entry.addFile(executableSettings.getName(true) + ".png", packedIconFile).setData(new FileEntry(getContext().getProjectConfig(), OverwriteMode.ALWAYS, UninstallMode.ALWAYS));
      }

      getRootEntry().addFileAtPath(exePath4RootEntry, scriptFile, true);
      String exportedVmOptionsPath = exePath4RootEntry + ".vmoptions";
      // The vmoptions file sits next to the script; for example, bin/app gets bin/app.vmoptions.
      // Its path goes into vmopts only if the generator actually produced the file.
      boolean vmOptionsGenerated = new VmOptionsGenerator(this).generateVmOptions(getRootEntry(), launcherConfig, exportedVmOptionsPath, false);
      if (vmOptionsGenerated) {
        vmopts.add(exportedVmOptionsPath);
      }
    } catch (IOException e) {
      // IO failures surface as a BuildException that carries the original message and cause.
      throw new BuildException("Error creating script: " + e.getMessage(), e);
    }
  }

  @Override
  public String getPlatformName() {
    return PLATFORM_NAME;
  }

  @Override
  protected File buildContentFile(ChainedRange progressProvider, TreeNode2 inputRoot, Set<String> filteredPackages) throws InterruptedException, IOException, BuildException {
    // Progress is split: the first 30% of the caller's range covers writing the tar, and the
    // remaining 70% covers copying data into the final file.
    ChainedRange textEntryRange = new ChainedRange(0,0.3f, progressProvider);
    ChainedRange fileEntryRange = new ChainedRange(0.3f,1, progressProvider);

    long dataSize = 0;
    List<TreeNode2> topLevelEntries = new ArrayList<>();
    // Top-level children whose names are in filteredPackages are shipped as raw files after the
    // header rather than inside the tar, and their sizes seed dataSize. Only direct children of
    // the root are checked here.
    for ( final TreeNode2 treeNode2 : inputRoot.getChildren() ) {
      if (filteredPackages.contains(treeNode2.getName())) {
        dataSize += treeNode2.getSize();
        topLevelEntries.add(treeNode2);
      }
    }
    // The header is built before the tar and describes only the raw entries, in the same order
    // their files are appended later.
    byte[] header = buildHeader(topLevelEntries);
    // The launcher config built here feeds both the launcher class generation and the script
    // writer. jreFilter must already have been set by onLaunchersCompiled.
    LauncherConfig launcherConfig = storeJreBundle();
    jreFilter.generateLauncherClass(launcherConfig);
    // The tar is a temporary .tgz in the media directory and is deleted once its bytes have been
    // copied into the installer.
    File tarFile = File.createTempFile("i4j", ".tgz", getMediaFile());
    writeTarArchive(tarFile, inputRoot, filteredPackages, textEntryRange);
    dataSize += tarFile.length();

    // The tar goes last, after the raw package files, which is the order in which their sizes were
    // summed.
    List<File> files = new ArrayList<>(getFiles(topLevelEntries));
    files.add(tarFile);

    UnixLauncherScriptWriter scriptWriter = new UnixLauncherScriptWriter(launcherConfig, this);
    scriptWriter.setArchiveSize(tarFile.length());
    // The data length counts everything after the script. Example: raw entries a (100 bytes) and
    // bc (200 bytes) with a 50-byte tar give a dataSize of 350. For these ASCII names the header
    // is 4+4+(2+1+8)+(2+2+8)=31 bytes, so the script is told 381.
    scriptWriter.setDataLength(dataSize + header.length);
    File scriptFile = scriptWriter.createScript(getMediaFile());

    File installerFile = new File(getMediaFile(), getDataBaseName());
    // Progress is measured against dataSize and advanced only while the listed files are copied;
    // the script and header are written without reporting.
    ProgressReporter progressReporter = getContext().createProgressReporter(dataSize, getLogger(), fileEntryRange);
    writeArchive(installerFile, scriptFile, header, files, progressReporter);

    // The intermediate script and tar are removed only after a successful write. An exception
    // above leaves both in the media directory.
    scriptFile.delete();
    tarFile.delete();
    return installerFile;
  }

  @Override
  protected TarExtractor.NameMapper createJreFilter(VersionedFile jreFile) throws BuildException {
    return MacFileUtils.stripJreBundlePrefix(super.createJreFilter(jreFile), jreFile);
  }

  /**
   * Collects each entry's backing file in list order, so the copy order matches the header order.
   */
  private static List<File> getFiles(final List<TreeNode2> topLevelEntries) {
    final List<File> files = new ArrayList<>();
    for (TreeNode2 topLevelEntry : topLevelEntries) {
      files.add(topLevelEntry.getFile());
    }
    return files;
  }

  /**
   * Header layout, big-endian as DataOutputStream writes it: a fixed int marker, the entry count
   * as an int, then for each entry its name in modified UTF-8 with a two-byte length prefix,
   * followed by its size as a long.
   */
  private byte[] buildHeader(final List<TreeNode2> topLevelEntries) throws IOException {
    ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
    DataOutputStream dataOutputStream = new DataOutputStream(byteOutputStream);
    dataOutputStream.writeInt(0xe8e413d5);
    dataOutputStream.writeInt(topLevelEntries.size());
    for (final TreeNode2 topLevelEntry : topLevelEntries) {
      dataOutputStream.writeUTF(topLevelEntry.getName());
      dataOutputStream.writeLong(topLevelEntry.getSize());
    }
    return byteOutputStream.toByteArray();
  }

  private void writeArchive(File file, File scriptFile, byte[] header, List<File> files, ProgressReporter progressReporter) throws IOException, InterruptedException {
    // Every installer byte passes through the SHA-256 digest stream, but that stream only updates
    // the inherited digest when SHA-256 sums are requested.
    try (final DigestOutputStream digestOutputStream = new DigestOutputStream(new BufferedOutputStream(new FileOutputStream(file)), sha256Digest)) {
      digestOutputStream.on(getContext().isCreateSha256Sums());
      OutputStream os = digestOutputStream;
      if (getContext().isCreateMd5Sums()) {
        // When MD5 sums are requested, an outer digest stream is layered on top, so both digests
        // see the same bytes in the same order.
        os = new DigestOutputStream(os, md5Digest);
      }
      try (InputStream inputStream = new FileInputStream(scriptFile)) {
        FileUtils.copyStream(inputStream, os);
      }
      // The header is written directly after the script with no separator, followed by each file
      // in list order with progress reporting.
      os.write(header);

      for (File fileToCopy : files) {
        try (InputStream inputStream = new FileInputStream(fileToCopy)) {
          FileUtils.copyStream(inputStream, os, progressReporter);
        }
      }
    }
  }

  private void writeTarArchive(File tarFile, TreeNode2 inputRoot, Set<String> filteredPackages, ChainedRange progressProvider) throws IOException, InterruptedException, BuildException {
    // Append mode is harmless here because createTempFile leaves the file empty, so the tar starts
    // at offset zero. Closing the tar stream finishes the tar, the gzip trailer and the file.
    try (TarArchiveOutputStream tarOutputStream = new TarArchiveOutputStream(new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(tarFile, true))))) {
      // POSIX big-number mode lets entries exceed the classic tar size and numeric field limits
      // instead of failing.
      tarOutputStream.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
      // The uncompressed size uses the same filtering as addEntries, so progress reaches the full
      // range once the tree has been written.
      long inputSize = computeUncompressedSize(filteredPackages, inputRoot);
      ProgressReporter progressReporter = getContext().createProgressReporter(inputSize, getLogger(), progressProvider);
      addEntries(filteredPackages, tarOutputStream, progressReporter, inputRoot, "");
      File runtimeFile = getRuntimeJarFile();

      if (collectShrinkClasspath(false)) {
        File packFile = getContext().getCompressionScheduler().packInto(getRuntimeJarFile(),
                new File(runtimeFile.getAbsolutePath() + ".pack"), getLogger(), null);
        if (packFile != null) {
          runtimeFile = packFile;
        }
      }

      // The runtime and file-map files are added at the tar root under their bare names, after the
      // tree entries.
      addFileEntry(tarOutputStream, runtimeFile);
      for (File file : getFileMap().values()) {
        addFileEntry(tarOutputStream, file);
      }
    }
  }

  private void addFileEntry(TarArchiveOutputStream tarOutputStream, File fileToAdd) throws IOException {
    try (FileInputStream inputStream = new FileInputStream(fileToAdd)) {
      // Entry metadata such as size and modification time comes from the file, but the name is
      // reduced to the bare file name. For example, /tmp/x/runtime.jar becomes runtime.jar at the
      // tar root.
      TarArchiveEntry ze = new TarArchiveEntry(fileToAdd);
      ze.setName(fileToAdd.getName());
      TarWriter.clearOwnership(ze);
      tarOutputStream.putArchiveEntry(ze);
      FileUtils.copyStream(inputStream, tarOutputStream);
      tarOutputStream.closeArchiveEntry();
    }
  }

  /**
   * Recursively writes the tree beneath root using slash-separated names built from path; a
   * directory lib containing a.jar yields entries lib and lib/a.jar. Names in filteredPackages are
   * skipped only at the top level. Recursion passes an empty set, so deeper nodes with the same
   * name are kept.
   */
  private void addEntries(Set<String> filteredPackages, TarArchiveOutputStream tarOutputStream, ProgressReporter progressReporter, TreeNode2 root, String path) throws IOException, InterruptedException {
    for (final TreeNode2 treeNode2 : root.getChildren()) {
      if (filteredPackages.contains(treeNode2.getName())) {
        continue;
      }
      if (treeNode2.isDirectory()) {
        TarArchiveEntry entry = new TarArchiveEntry(getMediaFile());
        entry.setName(path + treeNode2.getName());
        TarWriter.clearOwnership(entry);
        tarOutputStream.putArchiveEntry(entry);
        tarOutputStream.closeArchiveEntry();
        addEntries(Collections.emptySet(), tarOutputStream, progressReporter, treeNode2, path + treeNode2.getName() + "/");
      } else {
        TarArchiveEntry entry;
        entry = new TarArchiveEntry(treeNode2.getFile());
        entry.setName(path + treeNode2.getName());
        TarWriter.clearOwnership(entry);
        tarOutputStream.putArchiveEntry(entry);
        FileInputStream fileInputStream = new FileInputStream(treeNode2.getFile());
        FileUtils.copyStream(fileInputStream, tarOutputStream, progressReporter);
        fileInputStream.close();
        tarOutputStream.closeArchiveEntry();
      }
    }
  }

  @Override
  protected boolean collectShrinkClasspath(boolean includeJre) {
    // Returns true only when includeJre is true and the superclass agrees. A call with false
    // yields false without consulting the superclass.
    return includeJre && super.collectShrinkClasspath(true);
  }

  /**
   * Sums file sizes below directoryEntry, with top-level filtering identical to addEntries.
   * Directories contribute only their files' sizes, and an empty tree yields 0.
   */
  private long computeUncompressedSize(Set<String> filteredPackages, TreeNode2 directoryEntry) {
    long result = 0;
    for (final TreeNode2 treeNode2 : directoryEntry.getChildren()) {
      if (filteredPackages.contains(treeNode2.getName())) {
        continue;
      }
      if (treeNode2.isDirectory()) {
        result += computeUncompressedSize(Collections.emptySet(), treeNode2);
      } else {
        result += treeNode2.getSize();
      }
    }
    return result;
  }

  @NotNull
  private LauncherConfig storeJreBundle() throws IOException, BuildException {
    MelmedorProject melmedorProject = loadTemplate();
    final String fileDescription = getInstallerConfig().getApplicationsSection().getFileDescription(true);
    melmedorProject.getLauncherSettings().getVersionInfo().setFileDescription(fileDescription);

    melmedorProject.getBuildSettings().setShow(false);

    JavaSettings runtimeSettings = melmedorProject.getRuntimeSettings();
    applyVmOptions(runtimeSettings);
    runtimeSettings.setArguments(getInstallerApplication().getArguments());

    LauncherSupport.applyConfig(getInstallerConfig(), melmedorProject);
    LauncherConfig launcherConfig = new LauncherConfig(getInstallerConfig(), melmedorProject);
    launcherConfig.setId("installer");
    launcherConfig.getCustomScript().copyFrom(getInstallAction());
    return launcherConfig;
  }

  private TextContent getInstallAction() {
    return getInstallerConfig().getStylesSection().findApplication(ApplicationType.INSTALL).getCustomScript();
  }

  @Override
  protected void resolveRuntimeBundle(TreeNode2 appEntry) {
    if (getContext().getProjectConfig().getStylesSection().getInstallerType() == InstallerType.REGULAR) {
      // For regular installers, the bundled font file is added to the application entry only if it
      // exists as a file; a missing resource is skipped without error.
      File i4jempttf = new File(Install4JApplication.getInstance().getResourceDir(), "i4jempty.ttf");
      if (i4jempttf.isFile()) {
        appEntry.addFile(i4jempttf.getName(), i4jempttf);
      }
    }
    if (isUnixMacCompatible(getContext())) {
      for (File file : MacFileUtils.getMacLibraryFiles()) {
        appEntry.addFile(file.getName(), file);
      }
    }
  }

  public static boolean isUnixMacCompatible(MediaFileBuilder context) {
    // Mac compatibility is on unless the unixMacCompatibility property is set to false. Both Unix
    // builders consult this before adding the Mac library files.
    return context.getBooleanProperty("unixMacCompatibility", true);
  }

  @Override
  protected void onLaunchersCompiled(List<LauncherConfig> launcherConfigs) throws IOException, BuildException {
    // Stores the filter built from all compiled launchers in the inherited field that
    // buildContentFile later uses to generate the launcher class.
    jreFilter = new LauncherFilter(this, launcherConfigs);
  }

  @Override
  public @NotNull String getApplicationName() {
    return getConfig().getInstallerProject().getApplicationsSection().getName(true);
  }
}
