/*
 * Collects the results of building several installer media files into one output directory.
 * createMedia records an update-descriptor entry, an output-list entry and optional checksums for
 * each target file, and rejects the same canonical path twice. writeMediaFile moves the built
 * archive into place and then moves external content files. Files unique to this media go into its
 * own data directory. Files identical to an entry registered by an earlier media file go into a
 * shared common_files.dat directory. entriesByKey carries content entries from one call to the
 * next so that duplicates can be found, while fileInfos, entries and fileEntries accumulate across
 * calls and are read through the getters.
 */
package com.install4j.build2;

import com.welneria.internal.io.FileDigester;
import com.welneria.internal.io.FileDigester.DigestResult;
import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.ChainedRange;
import com.melmedor.Logger2;
import com.melmedor.Markup;
import com.melmedor.launcher.BuildException;
import com.install4j.Install4JApplication;
import com.install4j.VersionedFile;
import com.install4j.api.Util;
import com.install4j.build.BuildOptions;
import com.install4j.build.BuildType;
import com.install4j.build.ContentEntry;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build.MediaFileBuilder.OutputListEntry;
import com.install4j.build.MediaFileBuilder.ProgressReporter;
import com.install4j.build.UpdateDescriptorWriter.UpdateEntry;
import com.install4j.config.ProjectConfig;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.config.jrebundle.JreBundleConfig2;
import com.install4j.config.jrebundle.JreBundleSource;
import com.install4j.macbundle.MacLauncherBundler;
import com.install4j.macbundle.MacPlugInBundler;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

public class MediaBuilder {

    /**
     * One decimal digit, used only by formatSize for megabyte values, so 1.5 MiB of bytes prints
     * as "1.5 MB".
     */
    private static final DecimalFormat SIZE_FORMAT = new DecimalFormat("#0.0");
    /**
     * Content entries registered by earlier writeMediaFile calls, keyed by entry name. Once
     * findDuplicate matches a key, that key's list is replaced by an immutable singleton list
     * holding only the matched entry.
     */
    private Map<String, List<ContentEntry>> entriesByKey = new HashMap<>();
    /**
     * Canonical paths already passed to createMedia, used to reject building the same target
     * twice.
     */
    private Set<String> createdPaths = new HashSet<>();
    /**
     * Checksum results keyed by plain file name (media file, content file or common file), kept
     * sorted by name.
     */
    private SortedMap<String, DigestResult> fileInfos = new TreeMap<>();
    private List<UpdateEntry> entries = new ArrayList<>();
    private List<OutputListEntry> fileEntries = new ArrayList<>();
    /**
     * Maps a source runtime bundle to its copy under outputDir/jres, so a bundle shared by several
     * media files is copied once.
     */
    private Map<File, File> sharedJreFiles = new HashMap<>();
    /**
     * Starts true so the first copyCommonFiles call that has duplicates empties common_files.dat.
     * It is then set false, so later media files add to that directory instead of wiping what
     * earlier ones moved there.
     */
    private boolean commonFilesCopied = true;

    public synchronized void createMedia(InstallerBuilder installerBuilder, File targetFile, File outputDir) throws IOException, InterruptedException, BuildException {
        // Set.add returns false when the path is already present, which is how a repeated target
        // is detected.
        if (!createdPaths.add(targetFile.getCanonicalPath())) {
            throw new BuildException("Media file " + targetFile.getCanonicalPath() + " has already been created.");
        }

        ((ProgressController.ProgressSession) installerBuilder.getLogger()).setBuffering(false);

        MediaFileBuilder context = installerBuilder.getContext();
        BuildOptions options = context.getOptions();
        ProjectConfig projectConfig = context.getProjectConfig();
        AbstractInstallerConfig project = installerBuilder.getProject();
        File mediaFile = installerBuilder.getMediaFile();

        boolean runTest = options.getBuildType() == BuildType.TEST_INSTALLER;
        // A test build runs the installer test and skips all recording below, so test builds add
        // nothing to entries, fileEntries or fileInfos.
        if (runTest) {
            InstallerTestRunner.runInstallerTest(targetFile, installerBuilder);
            installerBuilder.afterBuild();
        }

        // The builder's intermediate media file is removed unless temporary files are to be kept.
        if (!options.isKeepTempFiles()) {
            FileUtils.deleteRecursively(mediaFile);
        }

        if (!runTest) {
            DigestResult digestResult = null;
            // digestResult stays null when checksums are off, and then both hashes passed to the
            // entry are null regardless of the MD5/SHA-256 flags.
            if (projectConfig.getApplicationsSection().isCreateChecksums()) {
                digestResult = installerBuilder.createDigestHelper();
                fileInfos.put(targetFile.getName(), digestResult);
            }

            printJreDownloadNotice(installerBuilder, outputDir);
            JreBundleConfig2 jreConfig = project.getDataFilesConfig();
            VersionedFile runtimeBundle = installerBuilder.getRuntimeBundle();
            // The JRE file name is passed only when a runtime bundle exists and packing is
            // allowed; otherwise the entry gets an empty string.
            UpdateEntry mediaEntry = createMediaEntry(project, installerBuilder, targetFile, runtimeBundle != null && jreConfig.isPackAllowed() ? runtimeBundle.getFile().getName() : "", project.getDisplayedId(), context.isCreateMd5Sums() && digestResult != null ? digestResult.getMd5() : null, context.isCreateSha256Sums() && digestResult != null ? digestResult.getSha256() : null);
            entries.add(mediaEntry);
            fileEntries.add(new OutputListEntry(project, targetFile));
            if (project.isUseLegacyMediaFileIds()) {
                // Each comma-separated legacy id, trimmed, adds one more copy of the entry; "a, b"
                // adds entries with ids "a" and "b". An empty setting splits to one empty id,
                // which still adds one copy.
                String[] legacyIds = project.getLegacyMediaFileIds().split(",");
                for (String legacyId : legacyIds) {
                    entries.add(mediaEntry.withTargetMediaFileId(legacyId.trim()));
                }
            }
        }
    }

    /**
     * For each duplicate entry, the file an earlier media left in the directory named by the
     * entry's description is moved to common_files.dat as common_files.<name>.dat. The directory
     * is deleted afterwards.
     */
    private void copyCommonFiles(File outputDir, List<ContentEntry> duplicateEntries, InstallerBuilder installerBuilder) throws IOException, InterruptedException {
        Logger2 logger = installerBuilder.getLogger();

        File commonFilesDir = new File(outputDir, "common_files.dat");

        if (duplicateEntries.size() > 0) {
            commonFilesDir.mkdir();
            if (commonFilesCopied) {
                FileUtils.deleteContents(commonFilesDir);
                commonFilesCopied = false;
            }
            logger.info("Using common content files from " + Markup.highlight(commonFilesDir.getName()) + ":");
        }

        logger.pushNestedScope("  ");
        for (Iterator it = duplicateEntries.iterator(); it.hasNext(); ) {
            ContentEntry entry = (ContentEntry) it.next();
            File entryDirFile = new File(outputDir, entry.getDescription());
            File origFile = new File(entryDirFile, entry.getFile().getName());
            File commonFilesFile = new File(commonFilesDir, "common_files." + entry.getName() + ".dat");
            // The original file exists only the first time a shared entry is moved; later media
            // sharing it find it already in common_files.dat and only log its name.
            if (origFile.exists()) {
                if (installerBuilder.getContext().getProjectConfig().getApplicationsSection().isCreateChecksums()) {
                    // Re-keys the checksum under the common file name. If no checksum was stored
                    // under the old name, remove returns null and null is stored.
                    fileInfos.put(commonFilesFile.getName(), fileInfos.remove(origFile.getName()));
                }
                FileUtils.moveFile(origFile, commonFilesFile);
            }
            logger.info(Markup.highlight(commonFilesFile.getName()));
            // File.delete removes only an empty directory, so a directory still holding other
            // files stays.
            if (entryDirFile.isDirectory()) {
                entryDirFile.delete();
            }
        }
        if (duplicateEntries.size() > 0) {
            logger.info("");
        }
        logger.popScope();
    }

    /**
     * Moves every retained (non-duplicate) entry's file into this media's data directory,
     * reporting bytes through the same reporter used for the archive move.
     */
    private void copyContentFiles(File outputDir, InstallerBuilder installerBuilder, List<ContentEntry> entriesToArchive, List<ContentEntry> duplicateEntries, ProgressReporter progressReporter) throws IOException, InterruptedException {
        Logger2 logger = installerBuilder.getLogger();

        File dataFilesDir = new File(outputDir, installerBuilder.getDataFileName());
        if (entriesToArchive.size() > 0) {
            dataFilesDir.mkdir();
            // Clears leftovers from a previous build before the new files are moved in.
            FileUtils.deleteContents(dataFilesDir);

            logger.info("Copying content files to " + Markup.highlight(dataFilesDir.getName()) + ":");
            if (installerBuilder.hasConfiguredFiles()) {
                logger.info("");
                logger.info(Markup.bold("Important:") + " Please make sure that the following files can be downloaded from ");
                logger.info("");
                logger.info("    " + Markup.link(installerBuilder.getProject().getDownloadURL(true)));
                logger.info("");
            }
        } else {
            // When every entry was a duplicate, no data directory is needed, so any old one is
            // removed.
            if (duplicateEntries.size() > 0) {
                FileUtils.deleteRecursively(dataFilesDir);
            }
        }

        logger.pushNestedScope("  ");
        for (Iterator i = entriesToArchive.iterator(); i.hasNext(); ) {
            ContentEntry entry = (ContentEntry) i.next();
            File f = entry.getFile();
            MediaFileBuilder context = installerBuilder.getContext();
            if (context.getProjectConfig().getApplicationsSection().isCreateChecksums()) {
                // The checksum is computed before the move, because the file no longer exists at
                // its old path afterwards.
                fileInfos.put(f.getName(), FileDigester.digest(f, context.isCreateMd5Sums(), context.isCreateSha256Sums()));
            }
            FileUtils.moveFile(f, new File(dataFilesDir, f.getName()), progressReporter);
            logger.info(Markup.highlight(f.getName()));
        }

        if (entriesToArchive.size() > 0) {
            logger.info("");
        }

        logger.popScope();
    }

    /**
     * removeDuplicates must run before this media's own entries are registered at the end, or the
     * media would match itself. The reporter's total is the archive length plus the lengths of the
     * retained content files, since both are moved through it. The reporter covers the last tenth
     * (0.9 to 1) of the given progress range.
     */
    public synchronized void writeMediaFile(InstallerBuilder installerBuilder, File archiveFile, File mediaFile, ChainedRange progressRange, File outputDir) throws IOException, InterruptedException {
        List retainedEntries = new ArrayList(installerBuilder.getEntries());
        List duplicateEntries = new ArrayList();
        long totalBytes = archiveFile.length() + removeDuplicates(retainedEntries, duplicateEntries);
        ProgressReporter progressReporter = installerBuilder.getContext().createProgressReporter(totalBytes, installerBuilder.getLogger(), new ChainedRange(.9f, 1, progressRange));
        FileUtils.moveFile(archiveFile, mediaFile, progressReporter);
        copyContentFiles(outputDir, installerBuilder, retainedEntries, duplicateEntries, progressReporter);
        copyCommonFiles(outputDir, duplicateEntries, installerBuilder);

        // A clickable execute link is shown only inside the IDE, and only for a .exe on Windows or
        // a .sh on systems that are neither Windows nor macOS.
        if (Install4JApplication.getInstance().isIde() && (Util.isWindows() && mediaFile.getName().endsWith(".exe") || !Util.isWindows() && !Util.isMacOS() && mediaFile.getName().endsWith(".sh"))) {
            installerBuilder.getLogger().info("The name of the media file is " + Markup.link(mediaFile.getCanonicalPath(), mediaFile.getName().trim()) + " (click to execute)");
        } else {
            installerBuilder.getLogger().info("The name of the media file is " + Markup.highlight(mediaFile.getName()) + ".");
        }
        installerBuilder.getLogger().info("The size of the media file is " + formatSize(mediaFile.length()));

        // Registering the retained entries after this media is written lets later writeMediaFile
        // calls detect them as duplicates.
        for (Iterator it = retainedEntries.iterator(); it.hasNext(); ) {
            ContentEntry entry = (ContentEntry) it.next();
            try {
                entriesByKey.computeIfAbsent(entry.getName(), o -> new ArrayList()).add(entry);
            } catch (UnsupportedOperationException e) {
                // lists of matched duplicates are immutable singleton lists
            }
        }
    }

    /**
     * When an entry matches, the earlier registered entry (not the current one) is put in
     * duplicateEntries, and the current entry is dropped through the iterator. The return value
     * sums only the non-duplicate lengths. For A(10 bytes) and B(20 bytes) where B matches an
     * earlier B', entries becomes [A], duplicates [B'], and the result is 10.
     */
    private long removeDuplicates(List<ContentEntry> entries, List<ContentEntry> duplicateEntries) {
        long totalBytes = 0;
        for (Iterator i = entries.iterator(); i.hasNext(); ) {
            ContentEntry entry = (ContentEntry) i.next();
            ContentEntry duplicateEntry = findDuplicate(entry);
            if (duplicateEntry != null) {
                duplicateEntries.add(duplicateEntry);
                i.remove();
            } else {
                totalBytes += entry.getFile().length();
            }
        }
        return totalBytes;
    }

    /**
     * Search for a previously registered entry with the same key and the same properties.
     */
    private ContentEntry findDuplicate(ContentEntry descriptor) {
        List candidates = entriesByKey.get(descriptor.getName());
        if (candidates != null) {
            for (Iterator it = candidates.iterator(); it.hasNext(); ) {
                ContentEntry candidateDescriptor = (ContentEntry) it.next();
                if (candidateDescriptor.hasSameProperties(descriptor)) {
                    // Collapses the key's candidate list to the matched entry, so later lookups
                    // under this name return it directly.
                    entriesByKey.put(descriptor.getName(), Collections.singletonList(candidateDescriptor));
                    return candidateDescriptor;
                }
            }
        }
        return null;
    }

    /**
     * Returns the internal list itself, so callers see entries added by later createMedia calls.
     */
    public List<UpdateEntry> getEntries() {
        return entries;
    }

    public List<OutputListEntry> getFileEntries() {
        return fileEntries;
    }

    public SortedMap<String, DigestResult> getFileInfos() {
        return fileInfos;
    }

    /**
     * Logs a notice only when a runtime bundle exists, the data-files config is a JreBundleConfig
     * with packing disallowed, and its bundle URL is non-empty.
     */
    private void printJreDownloadNotice(InstallerBuilder installerBuilder, File outputDir) throws IOException {
        Logger2 logger = installerBuilder.getLogger();
        AbstractInstallerConfig project = installerBuilder.getProject();
        JreBundleConfig2 jreConfig = project.getDataFilesConfig();
        VersionedFile runtimeBundle = installerBuilder.getRuntimeBundle();
        if (runtimeBundle != null && jreConfig instanceof JreBundleConfig) {
            JreBundleConfig jreBundleConfig = (JreBundleConfig) jreConfig;
            if (!jreBundleConfig.isPackAllowed()) {
                String jreUrl = jreBundleConfig.getBundleUrl(true);
                if (jreUrl.length() == 0) {
                    return;
                }
                String copiedFilePath;
                // Generated bundles are copied into outputDir/jres; other sources are reported at
                // their existing path.
                if (jreConfig.getJreBundleSource() == JreBundleSource.GENERATED) {
                    File jreDir = new File(outputDir, "jres");
                    if (!jreDir.exists()) {
                        jreDir.mkdirs();
                    }
                    jreDir = jreDir.getCanonicalFile();

                    File jreFile = runtimeBundle.getFile();
                    File destFile = sharedJreFiles.get(jreFile);
                    if (destFile == null) {
                        destFile = new File(jreDir, jreFile.getName());
                        // A different source bundle with the same name would overwrite an earlier
                        // copy, so the name is prefixed with the media id. The customized id is
                        // used, or the project id when it is empty: "jre.tar.gz" for id "42"
                        // becomes "media_id_42_jre.tar.gz".
                        if (sharedJreFiles.containsValue(destFile)) {
                            String mediaId = project.getCustomizedId();
                            if (mediaId.isEmpty()) {
                                mediaId = project.getId();
                            }
                            destFile = new File(jreDir, "media_id_" + mediaId + "_" + destFile.getName());
                        }
                        FileUtils.copyFile(jreFile, destFile);
                        sharedJreFiles.put(jreFile, destFile);
                        copiedFilePath = destFile.getPath();
                    } else {
                        copiedFilePath = destFile.getPath();
                    }
                } else {
                    copiedFilePath = runtimeBundle.getFile().getPath();
                }

                logger.info("");
                logger.info(Markup.bold("Important:") + " Please make sure that the file");
                logger.info("    " + Markup.link(copiedFilePath));
                logger.info("can be downloaded from");
                logger.info("    " + Markup.link(jreUrl));
            }
        }
    }

    /**
     * Integer division chooses the unit. 1572864 bytes gives 1 whole MiB, so the result is "1.5
     * MB"; 524288 bytes gives "512 KB"; anything under 1024 bytes gives "0 KB".
     */
    public static String formatSize(long size) {
        if (size / 1024 / 1024 > 0) {
            return SIZE_FORMAT.format(1.0 * size / 1024 / 1024) + " MB";
        } else {
            return (size / 1024) + " KB";
        }
    }

    /**
     * The media file id fills both id arguments. The two booleans come from the builder's runtime
     * type: one for the com.install4j.build.MediaBuilder type, the other for either Mac bundler.
     */
    private static UpdateEntry createMediaEntry(AbstractInstallerConfig project, InstallerBuilder installerBuilder, File targetFile, String jreFileName, String mediaFileId, String md5Sum, String sha256Sum) throws IOException {
        ProjectConfig projectConfig = installerBuilder.getContext().getProjectConfig();
        return new UpdateEntry(mediaFileId, targetFile.getName(), projectConfig.getApplicationsSection().getVersion(true), targetFile.length(), mediaFileId, md5Sum, sha256Sum, jreFileName, installerBuilder instanceof com.install4j.build.MediaBuilder, installerBuilder instanceof MacLauncherBundler || installerBuilder instanceof MacPlugInBundler, project.getFileRules(), projectConfig.getStylesSection().getAutoUpdateOptions(), projectConfig);
    }

    /**
     * Replaces the stored checksum and updates size and checksum on every update entry whose file
     * name equals mediaFileName.
     */
    public void updateEntry(@NotNull String mediaFileName, @NotNull DigestResult fileInfo, long size) {
        fileInfos.put(mediaFileName, fileInfo);
        entries.stream().filter(updateEntry -> Objects.equals(updateEntry.getFileName(), mediaFileName)).forEach(updateEntry -> updateEntry.updateFileInfo(fileInfo, size));
    }
}
