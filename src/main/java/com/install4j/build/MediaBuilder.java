/*
 * Builds an installer media archive in two phases. buildInstaller compiles launchers.
 * buildMediaFile then opens a digesting output stream, creates the subclass-specific archiver and
 * queues directory, runtime, launcher-jar, build-id, content and JRE entries under the install
 * base path. It returns a StatsCallable whose call() later packs downloadable components into
 * separate data sets with a stats.properties index, runs the prepareArchive hook and finishes the
 * archive. The archiver and componentFilter fields stay null until buildMediaFile has run, so
 * addFile, writeAllMediaComponents and getComponentFilter depend on that order.
 */
package com.install4j.build;

import com.welneria.internal.util.ChainedRange;
import com.melmedor.Logger2;
import com.melmedor.Markup;
import com.melmedor.launcher.BuildException;
import com.install4j.VersionedFile;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.FileEntry;
import com.install4j.archive.TarExtractor;
import com.install4j.build2.CustomCodePackager;
import com.install4j.build2.FileCopier;
import com.install4j.build2.FilePermissionsRule;
import com.install4j.build2.LauncherSupport;
import com.install4j.build2.NodeAttributes;
import com.install4j.build2.TreeNode2;
import com.install4j.config.component.ComponentNode;
import com.install4j.config.component.ConfigNode;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.BaseMediaConfig;
import com.install4j.config.launcher.LauncherConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class MediaBuilder extends InstallerBuilder {
  /**
   * Directory, relative to the base path, that receives the runtime jar, launcher jars, icons,
   * build.uuid and stats.properties.
   */
  private static final String INSTALL_DIR = ".install4j/";
  /**
   * Created in buildMediaFile by createArchiver and null before that; StatsCallable shares it and
   * finishes it.
   */
  private ArchiveBuilder archiver;
  /**
   * Used to split the base path into parent directories and handed to FileCopier and TarExtractor;
   * separator holds the same char as a one-character string.
   */
  private char separatorChar;
  private String separator;

  /**
   * Built in buildMediaFile from the merged excluded ids; its getMode supplies the mode for the
   * base path directory entries.
   */
  private NodeAttributes componentFilter = null;


  protected MediaBuilder(AbstractInstallerConfig config, MediaFileBuilder mediaFileReference, char separatorChar) {
    super(config, mediaFileReference);
    this.separatorChar = separatorChar;
    separator = Character.toString(separatorChar);
  }

  protected abstract ArchiveBuilder createArchiver(OutputStream out, ChainedRange progressModel) throws IOException, BuildException;

  protected abstract void collectInstallerApplications() throws BuildException, IOException, InterruptedException;

  /**
   * Returns the current archiver, which is null until buildMediaFile has created it; addFile goes
   * through this method.
   */
  protected ArchiveBuilder initLanguage() {
    return archiver;
  }

  /**
   * Hook that StatsCallable.call runs after downloadable components are written and just before
   * the archive is finished; the default adds nothing.
   */
  protected void prepareArchive() throws IOException, BuildException, InterruptedException {}

  /**
   * Appends the separator only when the install directory lacks it, so with '/' both "opt/app" and
   * "opt/app/" give "opt/app/"; resolvePath and getJrePath rely on that trailing separator.
   */
  protected String getBasePath() {
    return createPreCreatedBundle().getInstallDir(true) + (createPreCreatedBundle().getInstallDir(true).endsWith(separator) ? "" : separator);
  }

  @Override
  public MediaFileCallable buildInstaller(File dummyBuildDir, Set<String> existingMediaFiles, ChainedRange progressModel) throws BuildException, InterruptedException, IOException {
    Map<String, String> userJvmVars = new HashMap<String, String>();
    List<String> compiledLaunchers = new ArrayList<String>();
    ChainedRange launcherCompilationRange = new ChainedRange(0, 0.05f, progressModel);
    compileLaunchers(launcherCompilationRange, compiledLaunchers, userJvmVars);
    return buildMediaFile(new ChainedRange(0.05f, 1f, progressModel), compiledLaunchers, existingMediaFiles, userJvmVars);
  }

  @Override
  protected boolean isInstallerMode() {
    return true;
  }

  /**
   * Decides whether the parent-directory loop in buildMediaFile skips a leading separator and
   * gives those directories mode 0755; false here.
   */
  protected boolean loadMediaFileName() {
    return false;
  }

  /**
   * Casts the inherited project, so the project must be a BaseMediaConfig; getProject delegates
   * here, and this method calls super.getProject so there is no recursion.
   */
  public BaseMediaConfig createPreCreatedBundle() {
    return (BaseMediaConfig) super.getProject();
  }

  /**
   * Turns component ids into integers, printing and skipping ids that are not numeric, and
   * duplicates collapse in the set. With onlyDownloadables, only ids whose node is a downloadable
   * ComponentNode are kept, so ids that findComponent does not resolve to such a node are dropped.
   */
  private Set<Integer> toComponentIds(Collection<String> nodeIds, boolean onlyDownloadables) {
    Set<Integer> excludedComponentIds = new HashSet<>();
    for (String id : nodeIds) {
      ConfigNode node = getInstallerConfig().getComponentsSection().findComponent(id);
      if (onlyDownloadables) {
        if (node instanceof ComponentNode && ((ComponentNode)node).isDownloadable()) {
          try {
            excludedComponentIds.add(Integer.parseInt(id));
          } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
          }
        }
      } else {
        try {
          excludedComponentIds.add(Integer.parseInt(id));
        } catch (NumberFormatException nfe) {
          nfe.printStackTrace();
        }
      }
    }
    return excludedComponentIds;
  }

  private StatsCallable buildMediaFile(ChainedRange progressModel,
                                       List<String> compiledLaunchers,
                                       Set<String> existingMediaFiles,
                                       Map<String, String> userJvmVars) throws BuildException, IOException, InterruptedException {
    Logger2 logger = getLogger();
    logger.info("Creating media file: ");
    logger.pushNestedScope("  ");

    try {

      // The archive target inside the media directory; StatsCallable.call returns this same File.
      File file = new File(getMediaFile(), getDataBaseName());
      Set<Integer> excludedComponentIds = toComponentIds(createPreCreatedBundle().getExcludedComponents(), false);
      Set<Integer> includedComponentIds = toComponentIds(getIncludedEntries(), true);

      // included holds the downloadable, non-excluded ids, and merging it into excluded makes the
      // filter leave downloadable components out of the main archive. For example, excluded {3}
      // and included {5} give excluded {3, 5}, while included stays {5}.
      includedComponentIds.removeAll(excludedComponentIds);
      excludedComponentIds.addAll(includedComponentIds);

      // initBundleBuilder is only needed when some component is kept out of the main archive.
      if (!excludedComponentIds.isEmpty())
        initBundleBuilder(compiledLaunchers, userJvmVars);

      componentFilter = new FilePermissionsRule(getRootEntry(), contentTracker, excludedComponentIds);

      logger.verbose("Creating archive " + Markup.quote(file.getPath()));
      // The stream chain is file, buffer, SHA-256 digest and, when MD5 sums are requested, an
      // outer MD5 digest. The SHA-256 stream is always present but only digests when SHA-256 sums
      // are enabled.
      DigestOutputStream out = new DigestOutputStream(new BufferedOutputStream(new FileOutputStream(file)), sha256Digest);
      out.on(getContext().isCreateSha256Sums());
      if (getContext().isCreateMd5Sums()) out = new DigestOutputStream(out, md5Digest);

      ChainedRange archiveProgressModel = adjustProgress(progressModel);

      archiver = createArchiver(out, archiveProgressModel);
      archiver.setProgressModel(archiveProgressModel);

      logger.pushNestedScope("  ");
      try {

        String basePath = getBasePath();
        // Adds every parent directory of the base path as its own entry. With '/' and "opt/app/",
        // the search starts at index 0, finds 3 and adds "opt", then finds 7, the last index, and
        // stops; the base path itself is added after the loop. A separator at index 0 ends the
        // loop at once unless loadMediaFileName starts the search at 1.
        int pos = loadMediaFileName() ? 0 : -1;
        for (pos = basePath.indexOf(separatorChar, pos+1); pos > 0 && pos < basePath.length()-1; pos = basePath.indexOf(separatorChar, pos+1)) {
          archiver.addEntry(new FileEntry(basePath.substring(0, pos), loadMediaFileName() ? 0755 : componentFilter.getMode(getRootEntry()), getMediaFile()));
        }
        archiver.addEntry(new FileEntry(basePath, componentFilter.getMode(getRootEntry()), getMediaFile()));
        
        // firstRun defaults to true when the context has no such property.
        boolean firstRun = getContext().getBooleanProperty("firstRun", true);
        boolean addJvmArguments = getCompiledLaunchers().size() > 0;
        // The install directory entry is needed whenever something will be placed in it: the
        // runtime jar when launchers exist, or build.uuid on the first run.
        if (addJvmArguments || firstRun)
          archiver.addEntry(new FileEntry(resolvePath(INSTALL_DIR), componentFilter.getMode(getRootEntry()), getMediaFile()));
        
        if (addJvmArguments) {
          // Order matters here. The packager generates code under the install directory, then the
          // subclass collects installer applications, and only after that is the runtime jar
          // shrunk and added.
          CustomCodePackager packager = new CustomCodePackager(true, false, getBitness(), this, createRuntimeBuilder());
          packager.generate(createRootEntry(), getFileLookup(), getCompiledLaunchers(), getBuiltApplications(), createGeneratedBundle());

          collectInstallerApplications();

          shrinkRuntimeJar();
          File runtimeJar = getRuntimeJarFile();

          archiver.addEntry(new FileEntry(resolvePath(INSTALL_DIR + "i4jruntime.jar"), FilePermissionsRule.FILE_PERMISSIONS, runtimeJar));
        }

        // No launcher jars are added when jreFilter is null.
        for (File libFile : jreFilter == null ? Collections.<File>emptyList() : jreFilter.collectLauncherJars()) {
          archiver.addEntry(new FileEntry(resolvePath(INSTALL_DIR + libFile.getName()), FilePermissionsRule.FILE_PERMISSIONS, libFile));
        }

        if (firstRun) {
          File buildIdFile = getContext().getBuildUuidFile();
          archiver.addEntry(new FileEntry(resolvePath(INSTALL_DIR + "build.uuid"), FilePermissionsRule.FILE_PERMISSIONS, buildIdFile));
        }

        writeExternalComponents();

        logger.onProgress(null, progressModel.interpolate(0.1f));

        writeJre(new ChainedRange(0.1f, 0.2f, progressModel));

        // Stats and the separate download pass happen only when there are downloadable components
        // and the media has a download URL.
        boolean statsEnabled = !includedComponentIds.isEmpty() && !createPreCreatedBundle().getDownloadURL(true).isEmpty();
        chooseDataFileName(existingMediaFiles, statsEnabled);

        // For the tar and zip writers, entries queued so far are written only when the returned
        // callable reaches archiver.finish().
        return new StatsCallable(statsEnabled, archiveProgressModel, includedComponentIds, file);
      } finally {
        // Each finally pops one of the two nested log scopes pushed above, inner first.
        logger.popScope();
      }
    } finally {
      logger.popScope();
    }
  }

  /**
   * Hook whose result goes to CustomCodePackager.generate; null by default.
   */
  protected CustomCodePackager.LaunchTarget createGeneratedBundle() throws IOException, BuildException {
    return null;
  }

  /**
   * Component entry ids with the media's excluded components removed, recomputed on every call
   * from hasConfiguredFiles and isIncluded.
   */
  private List<String> getIncludedEntries() {
    List<String> result = getInstallerConfig().getComponentsSection().getEntryIds();
    result.removeAll(createPreCreatedBundle().getExcludedComponents());
    return result;
  }

  /**
   * Sums the sizes of component sets whose ids are all included, then splits the progress range
   * between packing and the rest of the archive. For zipSize 100 and otherArchiveSize 300 with
   * compressed staging, the zip weight is 200, so packing gets 0 to 0.4 and the archive gets 0.4
   * to 1; with both sizes zero, both keep the full range. It then packs each such set and stores
   * dirName and setCount in propertiesFile.
   */
  private ChainedRange writeDownloadableComponents(ChainedRange progressModel, long otherArchiveSize, Set<Integer> includedComponentIds, File propertiesFile) throws IOException, InterruptedException, BuildException {
    getLogger().info("Creating downloadable components");

    long zipSize = 0;
    for (Set<Integer> componentSet : contentTracker.getComponentSets()) {
      if (includedComponentIds.containsAll(componentSet))
        zipSize += contentTracker.getSize(componentSet);
    }

    ChainedRange archiveProgressModel = progressModel;
    ChainedRange zipProgressModel = progressModel;
    if (zipSize + otherArchiveSize > 0) {
      long weightedZipSize = isCompressedStaging() ? 2 * zipSize : zipSize;
      float splitBase = ((float) weightedZipSize) / (weightedZipSize + otherArchiveSize);
      archiveProgressModel = new ChainedRange(splitBase, 1f, progressModel);
      zipProgressModel = new ChainedRange(0, splitBase, progressModel);
    }


    Properties properties = new Properties();
    String dataName = getMediaFileName();

    int dataSetCount = 0;
    float segmentProgressBase = 0;
    for (Set<Integer> componentSet : contentTracker.getComponentSets()) {
      if (includedComponentIds.containsAll(componentSet)) {
        // packContent returns the progress offset for the next set, and dataSetCount gives each
        // packed set its index.
        segmentProgressBase = packContent(zipProgressModel, null, new HashSet<>(), properties, dataName, dataSetCount, zipSize, segmentProgressBase, componentSet);
        dataSetCount++;
      }
    }

    properties.setProperty("dirName", getDataFileName());
    properties.setProperty("setCount", String.valueOf(dataSetCount));

    FileOutputStream out = new FileOutputStream(propertiesFile);
    properties.store(out, "install4j content files");
    out.close();

    return archiveProgressModel;
  }

  /**
   * Copies the whole root tree under the base path through the component filter, then copies each
   * top-level directory whose name starts with ".i4j_external_" in a second pass.
   */
  private void writeExternalComponents() throws IOException, InterruptedException {
    FileCopier.copyEntries(archiver, getRootEntry(), getBasePath(), true, componentFilter, getContext(), separatorChar, getMediaFile(), isUseLinkFiles());
    for (TreeNode2 entry : getRootEntry().getChildren()) {
      if (entry.isDirectory() && entry.getName().startsWith(".i4j_external_"))
        FileCopier.copyEntries(archiver, entry, getBasePath(), true, componentFilter, getContext(), separatorChar, getMediaFile(), isUseLinkFiles());
    }
  }

  // Without a bundled JRE, the archive gets the range from 0.2 on
  private ChainedRange adjustProgress(ChainedRange progressModel) {
    return getRuntimeBundle() != null ? progressModel : new ChainedRange(0.2f, 1f, progressModel);
  }

  /**
   * Does nothing without a bundled JRE. Otherwise it creates jre_temp in the media directory, uses
   * it as the file for the JRE directory entry with executable permissions, and extracts the JRE
   * tar into the archive under getJrePath.
   */
  protected void writeJre(ChainedRange progressModel) throws IOException, InterruptedException, BuildException {
    VersionedFile jre = getRuntimeBundle();
    if (jre != null) {
      logAddedJre(jre);
      File tempDir = new File(getMediaFile(), "jre_temp");
      tempDir.mkdir();
      archiver.addEntry(new FileEntry(getJrePath(), FilePermissionsRule.EXECUTABLE_PERMISSIONS, tempDir));
      TarExtractor.extract(archiver, jre.getFile(), getJrePath(), tempDir, separatorChar, progressModel, getLogger(), getContext(), createJreFilter(jre), createJreBuildFilter(), getJreMode());
    }
  }

  /**
   * Octal 0600, owner read and write only; passed to TarExtractor for the extracted JRE.
   */
  protected int getJreMode() {
    return 0600;
  }

  protected String getJrePath() {
    return getBasePath()+"jre/";
  }

  @Override
  public TreeNode2 createRootEntry() {
    // Adds the install directory below the root node; CustomCodePackager generates its files into
    // this node.
    return getRootEntry().addDirectory(INSTALL_DIR);
  }

  protected final String resolvePath(String path) {
    return getBasePath() + path;
  }

  /**
   * Adds each launcher icon under the install directory. The visitor lambda cannot throw checked
   * exceptions, so IOException and InterruptedException are wrapped in RuntimeException and
   * unwrapped again here; other runtime exceptions pass through unchanged.
   */
  private void addJvmArguments(LauncherConfig launcherConfig) throws IOException, InterruptedException {
    try {
      LauncherSupport.visitIconFiles(launcherConfig, getPlatformName().equals("macos"), (iconFileName, iconFile) -> {
        try {
          archiver.addEntry(new FileEntry(resolvePath(INSTALL_DIR)+iconFileName, FilePermissionsRule.FILE_PERMISSIONS, iconFile));
        } catch (IOException | InterruptedException ex) {
          throw new RuntimeException(ex);
        }
      });
    } catch (RuntimeException nex) {
      if (nex.getCause() instanceof IOException) {
        throw (IOException) nex.getCause();
      } else if (nex.getCause() instanceof InterruptedException) {
        throw (InterruptedException) nex.getCause();
      } else {
        throw nex;
      }
    }
  }

  /**
   * Needs the archiver, so it may only run after buildMediaFile.
   */
  protected final void writeAllMediaComponents() throws IOException, InterruptedException {
    for (LauncherConfig launcherConfig : getCompiledLaunchers()) {
      addJvmArguments(launcherConfig);
    }
  }

  /**
   * Places the file directly in the install directory under its own name.
   */
  protected void addFile(File file, int mode) throws IOException, InterruptedException {
    initLanguage().addEntry(new FileEntry(resolvePath(INSTALL_DIR + file.getName()), mode, file));
  }

  protected NodeAttributes getComponentFilter() {
    return componentFilter;
  }

  /**
   * Context property, false when not set.
   */
  protected final boolean isFailLargeTar() {
    return getContext().getBooleanProperty("failLargeTar", false);
  }

  @Override
  public boolean hasConfiguredFiles() {
    // Also requires at least one component entry that is not excluded.
    return super.hasConfiguredFiles() && !getIncludedEntries().isEmpty();
  }

  @Override
  public boolean isIncluded(ComponentNode node) {
    // The node must also be among the non-excluded component entries, matched by id.
    return super.isIncluded(node) && getIncludedEntries().contains(node.getId());
  }

  @Override
  protected String getMediaFileBaseName(boolean shortMode) {
    // Ignores shortMode and uses the context's sharingId property.
    return getContext().getStringProperty("sharingId", "");
  }

  @Override
  public AbstractInstallerConfig getProject() {
    return createPreCreatedBundle();
  }

  /**
   * Second phase of a media build: it holds what buildMediaFile decided and, when called, adds
   * downloadable components, runs prepareArchive and finishes the archive.
   */
  public class StatsCallable implements MediaFileCallable {
    private final boolean statsEnabled;
    private final ChainedRange progressModel;
    /**
     * Downloadable, non-excluded component ids to pack when stats are enabled.
     */
    private final Set<Integer> includedComponentIds;
    /**
     * The archive file created by buildMediaFile, returned from call.
     */
    private final File propertiesFile;

    public StatsCallable(boolean statsEnabled, ChainedRange progressModel, Set<Integer> includedComponentIds, File propertiesFile) {
      this.statsEnabled = statsEnabled;
      this.progressModel = progressModel;
      this.includedComponentIds = includedComponentIds;
      this.propertiesFile = propertiesFile;
    }

    public boolean isStatsEnabled() {
      return statsEnabled;
    }

    @Override
    public @NotNull File call() throws Exception {
      if (statsEnabled) {
        File statsFile = new File(getMediaFile(), "stats.properties");
        // Packs downloadable components and writes stats.properties in the media directory, using
        // the archiver's total size to weight progress; the archiver then continues on the part of
        // the range left for it.
        archiver.setProgressModel(writeDownloadableComponents(progressModel, archiver.getTotalSize(), includedComponentIds, statsFile));
        // stats.properties goes into the install directory only if it was actually written.
        if (statsFile.isFile()) {
          archiver.addEntry(new FileEntry(resolvePath(INSTALL_DIR) + "stats.properties", FilePermissionsRule.FILE_PERMISSIONS, statsFile));
        }
      }
      prepareArchive();
      // For the tar and zip writers, finish writes all queued entries and closes the output.
      archiver.finish();
      return propertiesFile;
    }
  }
}
