/*
 * Builds an in-memory distribution tree of TreeNode2 nodes from the mount points and file entries
 * of the main project and of every merged project whose files are merged, then prunes and
 * annotates that tree. collectFiles sets the order: mount point directories are created first,
 * then entries are resolved into nodes and given their EntryBase data, media-file exclude patterns
 * remove subtrees, external launchers get executable modes, and finally file nodes are indexed by
 * canonical file. Root entries of merged projects are mapped onto main-project roots or onto
 * synthetic MergedRootEntry objects kept in mergedRoots. Later path checks and display formatting
 * consult that list. Paths below external roots take the form ".i4j_external_<rootId>/<location>".
 */
package com.install4j.build2;

import com.install4j.api.context.UninstallMode;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.AbstractMediaBuilder;
import com.install4j.config.FilesConfig;
import com.install4j.config.ProjectConfig;
import com.install4j.config.files.DirEntry;
import com.install4j.config.files.EntryBase;
import com.install4j.config.files.EntryMode;
import com.install4j.config.files.ExcludePattern;
import com.install4j.config.files.FileEntry;
import com.install4j.config.files.InstallationRootEntry;
import com.install4j.config.files.MergedRootEntry;
import com.install4j.config.files.MountPoint;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.settings.MergedProject;
import com.melmedor.Logger2;
import com.melmedor.Markup;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.FileResolver;
import com.welneria.internal.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

public class FileCollector {
    private final InstallerBuilder context;
    /**
     * True only when the builder is an AbstractMediaBuilder; when false, mount points and entries
     * under external roots with a non-empty location are skipped.
     */
    private boolean isProjectContext;
    /**
     * Filled by registerFiles at the end of collectFiles; if two file nodes share a canonical
     * file, the one visited last wins.
     */
    private HashMap<File, TreeNode2> filesByCanonicalFile = new HashMap<File, TreeNode2>();
    /**
     * Message texts already logged by warnOnce, so each distinct message is warned about once per
     * collector.
     */
    private Set<String> reportedWarnings = new HashSet<String>();
    /**
     * Synthetic roots created by resolveMergedFileSet; isEmptyExternalRoot, removeExcludedEntries
     * and toDisplayPath look IDs up here after main-project roots.
     */
    private List<MergedRootEntry> mergedRoots = new ArrayList<MergedRootEntry>();
    /**
     * Source of merged root IDs: the first created root gets ".m1000", the next ".m1001".
     */
    private int mergedRootCounter = 1000;

    public static final String MERGED_ID_PREFIX = ".m";

    public FileCollector(InstallerBuilder context) {
        this.context = context;
        isProjectContext = context instanceof AbstractMediaBuilder;
    }

    public HashMap<File, TreeNode2> getFilesByCanonicalFile() {
        return filesByCanonicalFile;
    }

    /**
     * Callers must run this before reading getFilesByCanonicalFile, because the map is filled only
     * in the last step.
     */
    public void collectFiles(TreeNode2 directoryTree) throws IOException, BuildException {
        Logger2 callback = context.getLogger();
        callback.info("Collecting files:");
        callback.pushNestedScope("  ");
        try {
            ProjectConfig project = context.getContext().getProjectConfig();

            List<ProjectConfig> projectConfigs = project.getApplicationsSection().getMergedProjects().filterProjectInstances(new Predicate<MergedProject>() {
                @Override
                public boolean test(MergedProject mergedProject) {
                    return mergedProject.isMergeFiles();
                }
            });

            // Mount point directories and their mode data are created for the main project and all
            // merged projects before any entry is resolved into them.
            addMountPointEntries(project.getComponentsSection(), directoryTree);
            for (ProjectConfig projectConfig : projectConfigs) {
                addMountPointEntries(projectConfig.getComponentsSection(), directoryTree);
            }

            // Entries of merged projects are applied before those of the main project.
            // applyEntries throws on two FileEntries or two DirEntries for one file, and a
            // FileEntry wins over a DirEntry in either order.
            for (ProjectConfig projectConfig : projectConfigs) {
                addDistributionEntries(directoryTree, callback, projectConfig.getComponentsSection());
            }
            addDistributionEntries(directoryTree, callback, project.getComponentsSection());

            // Exclusion runs only after all entries are in the tree, so a matching pattern removes
            // the whole subtree, whichever project contributed it.
            removeExcludedEntries(directoryTree, context.getProject(), project);

            applyExecutablePermissions(directoryTree);

            // Indexing comes last so nodes removed by exclusion do not appear in
            // filesByCanonicalFile.
            registerFiles(directoryTree);
        } finally {
            // Popping in finally keeps the logger's indentation balanced when a BuildException or
            // IOException escapes.
            callback.popScope();
        }
    }

    /**
     * Recurses into directory nodes; children that are neither directory nor file are ignored.
     * getCanonicalFile can throw IOException, which aborts collectFiles.
     */
    private void registerFiles(TreeNode2 directoryTree) throws IOException {
        for (TreeNode2 aDirectoryTree : directoryTree.getChildren()) {
            if (aDirectoryTree.isDirectory()) {
                registerFiles(aDirectoryTree);
            } else if (aDirectoryTree.isFile()) {
                filesByCanonicalFile.put(aDirectoryTree.getFile().getCanonicalFile(), aDirectoryTree);
            }
        }
    }

    /**
     * For each entry of one project, resolves the entry into tree nodes, logs their source files
     * sorted by path at two extra indent levels, then attaches the entry as node data.
     */
    private void addDistributionEntries(TreeNode2 root, Logger2 logger, FilesConfig config) throws IOException, BuildException {
        List<EntryBase> distributionFiles = config.getEntries(true);
        for (EntryBase entry : distributionFiles) {
            logger.pushNestedScope("  ");
            try {
                Set<TreeNode2> nodes = resolveDistributionEntry(entry, root, logger);
                List<File> files = new ArrayList<File>(nodes.size());
                // Nodes without a backing file are left out of the log but still passed to
                // applyEntries.
                for (TreeNode2 node : nodes) {
                    if (node.getFile() != null) {
                        files.add(node.getFile());
                    }
                }
                Collections.sort(files);
                logger.pushNestedScope("  ");
                try {
                    for (File file : files) {
                        logger.verbose(file.getAbsolutePath());
                    }
                    applyEntries(nodes, entry);
                } finally {
                    logger.popScope();
                }
            } finally {
                logger.popScope();
            }
        }
    }

    /**
     * Adds a directory node for each mount point of one project and tags it with the mount point's
     * effective mode.
     */
    private void addMountPointEntries(FilesConfig config, TreeNode2 root) throws BuildException {
        Logger2 logger = context.getLogger();

        for (MountPoint mountPoint : config.getMountPoints()) {
            if (hasEmptyVariableReplacement(mountPoint)) {
                logger.verbose("mount point '"+mountPoint.getLocation(false)+"' has an empty variable replacement. All contained entries will be omitted.");
            } else {
                // A null path means the mount point's file set has no counterpart in the main
                // project; the method then returns, leaving the config's remaining mount points
                // unprocessed.
                String resolvedPath = resolveEntryPath(mountPoint);
                if (resolvedPath == null) {
                    return;
                }

                // isEmptyExternalRoot is true for an external-root path whose root has a non-empty
                // location. Outside media builds such a mount point is dropped, with a warning
                // unless its path has a media-file exclude prefix or its file set is excluded.
                if (!isProjectContext && isEmptyExternalRoot(resolvedPath, (ProjectConfig) config.getRoot())) {
                    if (!startsWithFileSetPath(resolvedPath)  && !isFileSetExcluded(mountPoint, (ProjectConfig) config.getRoot())) {
                        logger.warning("External roots cannot be included in an archive media set. Skipping these entries.", "externalRootsSkippedForArchiveMediaFile");
                    }
                    return;
                }

                TreeNode2 currentDir = root.addDirectory(resolvedPath);
                // For a bare external root path such as ".i4j_external_r1", no mode data is set,
                // and a null result from addDirectory is not treated as an error.
                if (!FileCollector.isExternalRootOnly(resolvedPath)) {
                    if (currentDir == null) {
                        throw new BuildException("The entry \"" + mountPoint.getLocation(false) + "\" in the file distribution tree is invalid.");
                    }
                    TreeNode2.NameData nameData = new TreeNode2.NameData(mountPoint.getEffectiveMode());
                    currentDir.setData(nameData);
                }
            }
        }
    }

    /**
     * Each exclude pattern is expanded against the builder's root entry, resolved against baseDir
     * and normalized with toRealPath2. That makes it comparable with the children normalized the
     * same way in addDirectoryEntries.
     */
    private static Set<File> resolveExcludedFiles(File baseDir, DirEntry dirEntry, InstallerBuilder context) {
        Set<File> result = new HashSet<File>();
        for (ExcludePattern excludePattern : dirEntry.getExcludes().getEntries()) {
            File fileToExclude = new File(baseDir, excludePattern.expandWildcard(context.getRootEntry()));
            result.add(toRealPath2(fileToExclude));
        }
        return result;
    }

    /**
     * Resolves the real path without following symbolic links. If that fails, for example because
     * the file does not exist, it falls back to lexical normalization, so "a/./b/../c" becomes
     * "a/c".
     */
    private static File toRealPath2(File file) {
        try {
            return file.toPath().toRealPath(LinkOption.NOFOLLOW_LINKS).toFile();
        } catch (Exception e) {
            return file.toPath().normalize().toFile();
        }
    }

    /**
     * Turns one distribution entry into the set of tree nodes it creates, including directory
     * nodes, so that applyEntries can tag them. It returns an empty set when the mount point is
     * unmapped, skipped or excluded, the path is blank, or the source is missing.
     */
    private Set<TreeNode2> resolveDistributionEntry(EntryBase entry, TreeNode2 root, Logger2 logger) throws IOException, BuildException {
        Set<TreeNode2> treeNodes;
        ProjectConfig ownerProject = (ProjectConfig) entry.getRoot();
        MountPoint mountPoint = ownerProject.getComponentsSection().findMountPoint(entry.getMountPoint());
        String mountPointPath = resolveEntryPath(mountPoint);
        if (mountPointPath == null || hasEmptyVariableReplacement(mountPoint) || (!isProjectContext && isEmptyExternalRoot(mountPointPath, (ProjectConfig) entry.getRoot())) || isFileSetExcluded(mountPoint, ownerProject)) {
            return Collections.emptySet();
        }

        // Gets or creates the mount point directory under the tree root; entries are attached
        // below it.
        TreeNode2 mountPointDir = root.addDirectory(mountPointPath);

        String filePath = entry.getFile(true);
        // An entry path that is blank after variable replacement is omitted instead of resolving
        // to the project directory.
        if (filePath.trim().length() == 0) {
            logger.verbose("The path \"" + entry.getFile(false) + "\" resolves to an empty string and will be omitted.");
            return Collections.emptySet();
        }
        File file = FileResolver.resolveFile(filePath, ownerProject);

        // The source file name is joined to the mount point path and prefix-matched against
        // media-file excludes. The result only silences the missing-file handling below and
        // appears in the log.
        boolean excluded = isExcludedInRoot(file.getName(), mountPointPath);
        logger.verbose("Copying " + file.getPath() + "(existing: " + file.exists() + ", excluded: " + excluded + ") to " + mountPointPath);

        ProjectConfig project = context.getContext().getProjectConfig();
        if (file.exists()) {
            if (entry instanceof DirEntry) {
                DirEntry dirEntry = (DirEntry)entry;
                Set<String> excludes = dirEntry.getMergedSuffixes(true, true);

                // A canonical base directory is needed because exclude paths and symlink targets
                // are compared against canonical forms.
                File localBaseDir = file.getCanonicalFile();

                Set<File> excludedFiles = resolveExcludedFiles(localBaseDir, dirEntry, context);

                // In SUBDIR mode an extra directory level is inserted under the mount point and
                // tagged with the entry's directory mode.
                if (dirEntry.getEntryMode() == EntryMode.SUBDIR) {
                    mountPointDir = mountPointDir.addDirectory(dirEntry.getSubDirectory(true));
                    mountPointDir.setData(new TreeNode2.NameData(dirEntry.getEffectiveDirMode()));
                }

                treeNodes = new HashSet<TreeNode2>();
                // treeNodes collects every node created during the recursive walk, directories
                // included.
                addDirectoryEntries(localBaseDir, localBaseDir, mountPointDir, true, excludes, excludedFiles, treeNodes);
            } else if (entry instanceof FileEntry) {
                if (file.isDirectory()) {
                    throw new IOException(file.getPath() + " is a directory and not a file.");
                }
                // The node is named after the last component of the unresolved path, while its
                // content is the resolved file.
                treeNodes = Collections.singleton(mountPointDir.addFile(new File(filePath).getName(), file));
            } else {
                treeNodes = Collections.emptySet();
            }
            return treeNodes;
        } else if (!excluded) {
            String errorMessage = "The path \"" + filePath + "\" does not exist.";
            // The main project's missing-file strategy governs entries from merged projects as
            // well.
            switch(project.getComponentsSection().getMissingFilesStrategy()) {
                case ERROR:
                    throw new BuildException(errorMessage);
                case WARN:
                    logger.warning(errorMessage, "missingDistributionFile");
                    break;
                case IGNORE:
                    logger.verbose(Markup.escape(errorMessage));
                    break;
            }
            return Collections.emptySet();
        } else {
            return Collections.emptySet();
        }
    }

    /**
     * Builds the media-file marker for the mount point's file set and checks for an exact match
     * among the media-file excludes. A file set ID "abc" gives ".i4j_fileset_abc". An empty mount
     * point ID gives the bare prefix, which removeExcludedEntries treats as the default file set.
     */
    private boolean isFileSetExcluded(MountPoint mountPoint, ProjectConfig ownerProject) {
        String pathPrefix;
        String fileSetId = mountPoint.getMountPoint();
        if (fileSetId.trim().length() == 0) {
            pathPrefix = ".i4j_fileset_";
        } else {
            pathPrefix = ".i4j_fileset_" + ownerProject.getComponentsSection().findRoot(fileSetId).getFileSetId();
        }
        for (ExcludePattern excludePattern : context.getProject().getMediaFiles().getEntries()) {
            if (pathPrefix.equals(excludePattern.getLocation(false))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins root path and file name with the platform separator, so root "a" and file "b" give
     * "a/b" on Unix, then applies the prefix check.
     */
    private boolean isExcludedInRoot(String fileName, String rootPath) {
        File file = new File(rootPath, fileName);
        return startsWithFileSetPath(file.getPath());
    }

    /**
     * Plain string prefix comparison against each exclude pattern's unexpanded location.
     */
    private boolean startsWithFileSetPath(String path) {
        for (ExcludePattern excludePattern : context.getProject().getMediaFiles().getEntries()) {
            if (path.startsWith(excludePattern.getLocation(false))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the location in slashes before replacing variables, so any variable that expands to
     * empty leaves a double slash. For example, "${x}/lib" with x empty becomes "/${x}/lib/", then
     * "//lib/". An empty location returns false.
     */
    private boolean hasEmptyVariableReplacement(MountPoint mountPoint) {
        String filesPath = mountPoint.getLocation(false);
        if (filesPath.trim().length()>0) {
            String path = "/" + filesPath.replace(File.separatorChar, '/') + "/";
            String replaced = ((ProjectConfig) mountPoint.getRoot()).getCurrentContext().replaceVariables(path);
            return replaced.contains("//");
        }
        return false;
    }

    /**
     * Handles three kinds of pattern: the bare default-file-set marker, a marker for a specific
     * file set, and a plain name looked up with getChild on the tree root.
     */
    public void removeExcludedEntries(TreeNode2 directoryTree, AbstractInstallerConfig installerConfig, ProjectConfig project) {
        for (ExcludePattern excludePattern : installerConfig.getMediaFiles().getEntries()) {
            String path = excludePattern.expandWildcard(directoryTree);
            if (Objects.equals(path, ".i4j_fileset_")) {
                // the default file set covers all top-level entries except external roots and internal ones
                new ArrayList<TreeNode2>(directoryTree.getChildren()).stream()
                        .filter(child -> !child.getName().startsWith(".i4j_external_") && !child.getName().startsWith(".install4j"))
                        .forEach(TreeNode2::removeFromParent);
                continue;
            }
            // For a specific file set, the ".i4j_external_" directories of every matching root are
            // removed, from both the main project's roots and the synthetic merged roots.
            if (path.startsWith(".i4j_fileset_")) {
                String fileSetId = path.substring(".i4j_fileset_".length());
                for (InstallationRootEntry rootEntry : project.getComponentsSection().getRoots()) {
                    if (fileSetId.equals(rootEntry.getFileSetId())) {
                        TreeNode2 node = directoryTree.getChild(".i4j_external_" + rootEntry.getId());
                        if (node != null && node.isDirectory()) {
                            node.removeFromParent();
                        }
                    }
                }
                for (InstallationRootEntry rootEntry : mergedRoots) {
                    if (fileSetId.equals(rootEntry.getFileSetId())) {
                        TreeNode2 node = directoryTree.getChild(".i4j_external_" + rootEntry.getId());
                        if (node != null && node.isDirectory()) {
                            node.removeFromParent();
                        }
                    }
                }
                continue;
            }
            TreeNode2 node = directoryTree.getChild(path);
            if (node != null) {
                node.removeFromParent();
            }
        }
    }

    /**
     * A mount point whose ID names no root resolves to its variable-replaced location relative to
     * the tree root. Otherwise the path is prefixed with the external directory of the mapped
     * root, so root "r1" and location "lib" give ".i4j_external_r1/lib". It returns null when the
     * file set cannot be mapped.
     */
    private String resolveEntryPath(MountPoint mountPoint) {
        String resolvedPath;
        InstallationRootEntry ife = ((ProjectConfig) mountPoint.getRoot()).getComponentsSection().findRoot(mountPoint.getMountPoint());
        if (ife == null) {
            resolvedPath = mountPoint.getLocation(true);
        } else {
            InstallationRootEntry mergedFileSet = resolveMergedFileSet(ife);
            if (mergedFileSet == null) {
                return null;
            }
            resolvedPath = ".i4j_external_" + mergedFileSet.getId() + File.separatorChar + mountPoint.getLocation(true);
        }
        return resolvedPath;
    }

    /**
     * Maps a root entry of a merged project to the root entry of the main project with the same file set and path.
     * If the main project has no such root entry, a merged root entry is created and remembered.
     *
     * @param rootEntry the root entry to resolve
     * @return the matching root entry, {@code rootEntry} itself if it belongs to the main project,
     * or {@code null} if the main project has no corresponding file set
     */
    public InstallationRootEntry resolveMergedFileSet(InstallationRootEntry rootEntry) {
        ProjectConfig project = context.getContext().getProjectConfig();
        FilesConfig rootEntryFiles = ((ProjectConfig) rootEntry.getRoot()).getComponentsSection();
        // Compares the components sections by identity to decide whether the root belongs to the
        // main project.
        if (rootEntryFiles != project.getComponentsSection()) {
            String fileSetName = rootEntryFiles.mapFileSetId(rootEntry.getFileSetId(), project);
            if (fileSetName == null) {
                // warnOnce keeps repeated lookups for the same unmapped file set from logging the
                // same warning for every mount point and entry.
                warnOnce("No file set with name \"" + rootEntryFiles.findFileSet(rootEntry.getFileSetId()).getName(false) + "\" defined in main project. No files from this set will be merged from project " + rootEntryFiles.getRoot().getFile().getName(), "missingFileSetInMergedProject");
                return null;
            }
            // Lookup order: an existing main-project root with the same location and mapped file
            // set, then a previously created merged root, and only then a new one.
            InstallationRootEntry tmpRootEntry = project.getComponentsSection().findRootByPathAndId(rootEntry.getLocation(false), fileSetName);
            if (tmpRootEntry != null) {
                return tmpRootEntry;
            } else {
                for (MergedRootEntry mergedRoot : mergedRoots) {
                    if (mergedRoot.getFileSetId().equals(fileSetName) && mergedRoot.getLocation(false).equals(rootEntry.getLocation(false))) {
                        return mergedRoot;
                    }
                }

            }

            // Each new root gets the next ".m" ID and remembers its source project for
            // toDisplayPath.
            MergedRootEntry newRoot = new MergedRootEntry(project, MERGED_ID_PREFIX + (mergedRootCounter++), (ProjectConfig) rootEntry.getRoot());
            newRoot.setFileSetId(fileSetName);
            newRoot.setLocation(rootEntry.getLocation(false));
            mergedRoots.add(newRoot);
            return newRoot;
        } else {
            return rootEntry;
        }
    }

    /**
     * Deduplicates by message text only; the key is passed through to the logger.
     */
    private void warnOnce(String message, String key) {
        if (reportedWarnings.add(message)) {
            context.getLogger().warning(message, key);
        }
    }

    /**
     * Attaches entry data to the nodes produced for one entry.
     */
    private void applyEntries(Set<TreeNode2> nodes, EntryBase entry) throws BuildException {
        for (TreeNode2 node : nodes) {
            String path = node.getPath();
            if (node.isDirectory()) {
                // Directories are tagged only if they carry no data yet. Mount point, SUBDIR and
                // earlier entries' modes are therefore kept, and the first DirEntry wins.
                if (node.getData() == null && entry instanceof DirEntry) {
                    String dirMode = ((DirEntry) entry).getEffectiveDirMode();
                    // UninstallMode NEVER is preserved on the directory so the directory is kept
                    // on uninstall; other modes store only the directory mode.
                    if (entry.getUninstallMode() == UninstallMode.NEVER) {
                        node.setData(new TreeNode2.UninstallNodeData(dirMode, UninstallMode.NEVER));
                    } else {
                        node.setData(new TreeNode2.NameData(dirMode));
                    }
                }
            } else {
                EntryBase currentEntry = (EntryBase) node.getData();
                if (currentEntry != null) {
                    // A FileEntry replaces a DirEntry, and a DirEntry arriving after a FileEntry
                    // is ignored. Any other pair, such as two FileEntries, is a build error.
                    if (currentEntry instanceof DirEntry && entry instanceof FileEntry) {
                        node.setData(entry);
                    } else if (currentEntry instanceof FileEntry && entry instanceof DirEntry) {
                        // nothing to do
                    } else {
                        throw new BuildException("Invalid multiple inclusion of " + path + " from " + currentEntry.getFile(true) + " and " + entry.getFile(true));
                    }
                } else {
                    node.setData(entry);
                }
            }
        }
    }

    /**
     * For each external launcher whose executable is in the tree, ensures the node is marked
     * executable.
     */
    private void applyExecutablePermissions(TreeNode2 rootEntries) throws IOException, BuildException {
        ProjectConfig root = context.getContext().getProjectConfig();
        for (LauncherConfig launcher : root.getActionsSection().getItems()) {
            if (launcher.isExternal()) {
                String path = LauncherSupport.buildExecutablePath(launcher, context).replace('/', File.separatorChar);
                TreeNode2 node = rootEntries.findChild(path);
                if (node != null) {

                    if (node.getData() instanceof DirEntry) {
                        // A leading octal digit of 7 gives the owner read, write and execute. Any
                        // other mode is replaced by a 755 FileEntry that keeps the DirEntry's
                        // root. Nodes with no data get a 755 FileEntry of the main project, and
                        // existing FileEntries are left unchanged.
                        if (!((DirEntry) node.getData()).getFileMode().startsWith("7")) {
                            node.setData(new FileEntry(((DirEntry) node.getData()).getRoot(), "755"));
                        }
                    } else if (node.getData() == null) {
                        node.setData(new FileEntry(root, "755"));
                    }
                }
            }
        }
    }

    /**
     * Extracts the root ID between the prefix and the first slash, so ".i4j_external_r1/lib" gives
     * "r1". It returns true when that root's location is non-empty and false for non-external
     * paths. Unknown IDs are a build error.
     */
    private boolean isEmptyExternalRoot(String path, ProjectConfig masterProject) throws BuildException {
        if (path.startsWith(".i4j_external_")) {
            int slashIndex = path.replace('\\', '/').indexOf('/');
            if (slashIndex == -1) {
                slashIndex = path.length();
            }
            String rootId = path.substring(".i4j_external_".length(), slashIndex);
            InstallationRootEntry root = masterProject.getComponentsSection().findRoot(rootId);
            if (root == null) {
                root = findMergedRootById(rootId);
            }

            if (root == null) {
                throw new BuildException("Root config with ID " + rootId + " not found");
            }
            return !root.getLocation(false).equals("");
        }
        return false;
    }

    private InstallationRootEntry findMergedRootById(String rootId) {
        for (MergedRootEntry mergedRoot : mergedRoots) {
            if (mergedRoot.getId().equals(rootId)) {
                return mergedRoot;
            }
        }
        return null;
    }

    /**
     * True for ".i4j_external_r1" and ".i4j_external_r1/", false for ".i4j_external_r1/lib" and
     * for non-external paths.
     */
    public static boolean isExternalRootOnly(String path) {
        int slashIndex = path.replace('\\', '/').indexOf('/');
        return path.startsWith(".i4j_external_") && (slashIndex == -1 || slashIndex == path.length() - 1);
    }

    /**
     * Converts an internal tree path into a user-facing one. With file set "Docs", location "opt"
     * and path ".i4j_external_r1/a.txt", the result is "[Docs]/opt/a.txt". With an empty location
     * it is "[Docs]/a.txt", and with no file set it is "opt/a.txt". Non-external paths are
     * returned with forward slashes.
     */
    public String toDisplayPath(String path) {
        String toProcess = path.replace('\\', '/');
        if (toProcess.startsWith(".i4j_external_")) {
            int slashIndex = toProcess.indexOf('/');
            if (slashIndex != -1) {
                String rootEntryId = toProcess.substring(".i4j_external_".length(), slashIndex);
                String path1 = toProcess.substring(slashIndex + 1);
                InstallationRootEntry rootEntry = context.getContext().getProjectConfig().getComponentsSection().findRoot(rootEntryId);
                if (rootEntry == null) {
                    rootEntry = findMergedFileSetById(rootEntryId);
                }
                String rootRelPath = rootEntry.getLocation(true).replace('\\', '/');
                String fileSet = rootEntry.getFileSetId();
                StringBuilder newPath = new StringBuilder();
                if (fileSet.length() > 0) {
                    newPath.append('[').append(((ProjectConfig) rootEntry.getRoot()).getComponentsSection().findFileSet(fileSet).getName(false)).append(']');
                    if (rootRelPath.length() > 0) {
                        newPath.append("/");
                    }
                }
                newPath.append(rootRelPath);
                if (!rootRelPath.endsWith("/")) {
                    newPath.append('/');
                }
                newPath.append(path1);
                // Merged roots are tagged with their source project's file name so users can tell
                // where the files came from.
                if (rootEntry instanceof MergedRootEntry) {
                    newPath.append(" [merged from ").append(((MergedRootEntry) rootEntry).getSourceProject().getFile().getName()).append("]");
                }
                return newPath.toString();
            }
        }
        return toProcess;
    }

    /**
     * Looks up a synthetic merged root by ID; returns null when none matches.
     */
    public InstallationRootEntry findMergedFileSetById(String id) {
        for (InstallationRootEntry rootEntry : mergedRoots) {
            if (rootEntry.getId().equals(id)) {
                return rootEntry;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so roots created later by resolveMergedFileSet show up in it.
     */
    public List<MergedRootEntry> getMergedRoots() {
        return mergedRoots;
    }

    /**
     * Recursively mirrors a directory into tree nodes, adding every created node to
     * directoryEntries. It returns the total byte length of the included files, and a directory
     * contributes the sum of its subtree.
     */
    private long addDirectoryEntries(File baseDir, File currentDir, TreeNode2 parent, boolean recurse, Collection<String> mergedSuffixes, Collection<File> excludedFiles, Set<TreeNode2> directoryEntries) {
        File[] children = currentDir.listFiles();
        // listFiles returns null for a non-directory or an I/O error, which counts as an empty
        // directory.
        if (children == null) {
            return 0L;
        }
        long sum = 0L;
        for (File child : children) {
            File resolved = toRealPath2(new File(currentDir, child.getName()));
            // A child is skipped if its normalized path is in the exclude set, if it ends with a
            // merged suffix, or if isSymlinkOutside returns true for it.
            if ((excludedFiles != null && excludedFiles.contains(resolved)) || FileUtils.endsWithAny(resolved, mergedSuffixes)  || isSymlinkOutside(baseDir, resolved)) {
                continue;
            }

            // With recurse false a directory would be added through addFile without descending;
            // the call in resolveDistributionEntry passes true.
            if (resolved.isDirectory() && recurse) {
                TreeNode2 returned = parent.addFileAt(resolved.getName(), resolved);
                directoryEntries.add(returned);
                sum += addDirectoryEntries(baseDir, resolved, returned, true, mergedSuffixes, excludedFiles, directoryEntries);
            } else {
                directoryEntries.add(parent.addFile(resolved.getName(), resolved));
                sum += resolved.length();
            }
        }
        return sum;
    }

    /**
     * Always returns false when link files are used or the property "dirEntryFollowAllSymlinks" is
     * set. Otherwise it returns true only for a symbolic link whose target, resolved against the
     * link's parent when relative, has a canonical path starting with baseDir's canonical path.
     * Any exception yields false.
     */
    private boolean isSymlinkOutside(File baseDir, File resolved) {
        if (context.isUseLinkFiles() || context.getContext().getBooleanProperty("dirEntryFollowAllSymlinks", false)) {
            return false;
        } else {
            Path path = resolved.toPath();
            if (Files.isSymbolicLink(path)) {
                try {
                    Path link = Files.readSymbolicLink(path);
                    if (link == null) {
                        return false;
                    } else {
                        if (!link.isAbsolute()) {
                            link = path.getParent().resolve(link);
                        }
                        return link.toFile().getCanonicalPath().startsWith(baseDir.getCanonicalPath());
                    }
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
