/*
 * Builds a check tree that mirrors the distribution tree by walking its configuration nodes and
 * listing the directories they point to on disk, and maps checked nodes to and from the entries of
 * a file set description. createTree uses the inner TreeBuilder to merge configured directories,
 * directory listings and single files into FileTreeNode children matched by label. reloadAsync
 * runs that build on a SwingWorker, and applyTree installs the result and re-expands the paths
 * stored by setExpandedNodes. syncFileSets goes the other way and rewrites the description from
 * the topmost checked nodes. reloadCount is shared between reloads so that only the newest one is
 * shown.
 */
package com.install4j.gui.views.tree.filesystem;

import com.welneria.internal.gui.tree.BaseTree;
import com.welneria.internal.gui.tree.ProjectTreeModel;
import com.welneria.internal.util.ModifiedListener;
import com.melmedor.launcher.FileResolver;
import com.install4j.config.ProjectConfig;
import com.install4j.config.files.DirEntry;
import com.install4j.config.files.EntryList;
import com.install4j.config.files.EntryMode;
import com.install4j.config.files.ExcludePattern;
import com.install4j.config.files.FileEntry;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.tree.config.BaseFileNode;
import com.install4j.gui.views.tree.config.ConfigHolder;
import com.install4j.gui.views.tree.config.ConfigNode;
import com.install4j.gui.views.tree.config.FileEntryNode;
import com.install4j.gui.views.tree2.NamedTreeNode2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.SwingWorker;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

/**
 * Check tree of the files in the distribution tree, read from the file system. The checked nodes
 * are the entries of a file set description: file sets, installation roots, directories or files,
 * given by their distribution paths.
 */
public class FileTreeModel extends ProjectTreeModel {
    /**
     * A file set node's distribution path is this prefix plus the file set ID, so ID "7" gives
     * ".i4j_fileset_7"; reloadAsync and syncFileSets match checked file sets through that same
     * string.
     */
    private static final String FILESET_PREFIX = ".i4j_fileset_";
    /**
     * Installation roots that hold a config get this prefix plus the config's ID; other roots use
     * "." so their contents get plain relative paths.
     */
    private static final String EXTERNAL_PREFIX = ".i4j_external_";

    private final ProjectFrame frame;
    /**
     * The children of the root are file sets with their installation roots. Otherwise they are
     * directory entries whose contents have paths relative to the directory.
     */
    private final boolean fileSetRoots;
    /**
     * Passed as the checkable flag to every FileSetTreeNode, in both layouts.
     */
    private final boolean fileSetsCheckable;
    private boolean showFiles = true;
    private FileFilter fileFilter;
    /**
     * Distribution paths rather than nodes, because each rebuild creates new node objects.
     */
    private List<String> expandedPaths = new ArrayList<>();
    /**
     * Raised by each reloadAsync; done compares it with its own captured value.
     */
    private int reloadCount;

    public FileTreeModel(ProjectFrame frame, ModifiedListener listener, boolean fileSetRoots, boolean fileSetsCheckable) {
        super(null, listener);
        this.frame = frame;
        this.fileSetRoots = fileSetRoots;
        this.fileSetsCheckable = fileSetsCheckable;
        // Starts with an empty, unchecked root whose distribution path is empty.
        reset();
    }

    public void setTree(BaseTree tree) {
        setTreeView(tree);
    }

    public void setShowFiles(boolean showFiles) {
        this.showFiles = showFiles;
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    public void reset() {
        setRoot(createRootNode());
    }

    /**
     * Rebuilds the tree at once without check states.
     *
     * @param removeEmptyDirectories whether directories of the file system that end up without
     *                               children are left out
     */
    public void buildTree(NamedTreeNode2 root, boolean removeEmptyDirectories, String fileNamePattern, boolean showHidden) {
        // No checked paths, so every node is built unchecked.
        applyTree(createTree(root, Collections.emptySet(), removeEmptyDirectories, fileNamePattern, showHidden));
    }

    /**
     * Reads the file system in the background and then shows the new tree, checking the nodes
     * whose paths are entries of the description. Only the last of overlapping reloads is shown.
     */
    public void reloadAsync(EntryList description, NamedTreeNode2 root, boolean removeEmptyDirectories, String fileNamePattern, boolean showHidden) {
        final Set<String> checkedPaths = new HashSet<>();
        if (description != null) {
            for (ExcludePattern entry : description.getEntries()) {
                // Tree paths use '/', so a location "lib\a.jar" must become "lib/a.jar" to match.
                checkedPaths.add(normalize(entry.getLocation(false)));
            }
        }
        // If another reload starts before this one finishes, reloadCount moves past the captured
        // value and done drops this tree.
        final int reload = ++reloadCount;
        new SwingWorker<FileTreeNode, Object>() {
            @Override
            protected FileTreeNode doInBackground() {
                // Runs off the event dispatch thread; it only builds a detached tree, which is not
                // shown until done.
                return createTree(root, checkedPaths, removeEmptyDirectories, fileNamePattern, showHidden);
            }

            @Override
            protected void done() {
                if (reload == reloadCount) {
                    try {
                        // get rethrows a failure of createTree wrapped in an ExecutionException;
                        // it is printed and the current tree stays.
                        applyTree(get());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * Shows the given tree, or keeps the current one for null, and expands the nodes that were
     * expanded before.
     */
    public void applyTree(FileTreeNode rootNode) {
        // Null keeps the current root, but the remembered paths are still expanded.
        if (rootNode != null) {
            setRoot(rootNode);
        }
        if (getTreeView() != null) {
            for (String path : expandedPaths) {
                // A linear search for each path; paths missing from the new tree are skipped.
                FileTreeNode node = findNode(path);
                if (node != null) {
                    getTreeView().expandPath(new TreePath(node.getPath()));
                }
            }
        }
    }

    /**
     * Remembers the expanded nodes by path, so they are expanded again in a rebuilt tree.
     */
    public void setExpandedNodes(List<FileTreeNode> nodes) {
        // Replaces the old list, so paths not passed here are no longer re-expanded.
        expandedPaths = new ArrayList<>();
        for (FileTreeNode node : nodes) {
            expandedPaths.add(node.getDistributionPath());
        }
    }

    /**
     * Replaces the entries of the description that stand for nodes of the tree with the checked
     * nodes. Entries for paths that are not in the tree stay.
     */
    public void syncFileSets(EntryList description) {
        Set<String> treePaths = new HashSet<>();
        List<String> checkedPaths = new ArrayList<>();
        // collectPaths does not descend into checked nodes, so paths below a checked node land in
        // neither set.
        collectPaths((FileTreeNode) getRoot(), treePaths, checkedPaths);
        List<ExcludePattern> entries = description.getEntries();
        // Drops entries whose normalized location is a visited tree path; entries for paths
        // outside the tree are kept.
        entries.removeIf(entry -> treePaths.contains(normalize(entry.getLocation(false))));
        for (String path : checkedPaths) {
            // New entries are appended in tree order after the kept ones.
            ExcludePattern entry = new ExcludePattern(description.getRoot());
            entry.setLocation(path);
            entries.add(entry);
        }
    }

    /**
     * Checked nodes hide their descendants, so only the topmost checked node of a branch counts.
     */
    private void collectPaths(FileTreeNode node, Set<String> treePaths, List<String> checkedPaths) {
        for (int i = 0; i < node.getChildCount(); i++) {
            FileTreeNode child = (FileTreeNode) node.getChildAt(i);
            treePaths.add(child.getDistributionPath());
            // An unchecked or non-checkable node is searched further, so a checked but
            // non-checkable file set still yields its checked descendants.
            if (child.isChecked() && child.isCheckable()) {
                checkedPaths.add(child.getDistributionPath());
            } else {
                collectPaths(child, treePaths, checkedPaths);
            }
        }
    }

    private FileTreeNode findNode(String path) {
        // The first node in enumeration order with an equal path wins.
        Enumeration<?> nodes = ((FileTreeNode) getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            FileTreeNode node = (FileTreeNode) nodes.nextElement();
            if (path.equals(node.getDistributionPath())) {
                return node;
            }
        }
        return null;
    }

    private FileTreeNode createRootNode() {
        // childPath adds no prefix to the empty path, so the root's children get bare names.
        return new FileTreeNode(this, "", null, true, "", false);
    }

    private FileTreeNode createTree(NamedTreeNode2 root, Set<String> checkedPaths, boolean removeEmptyDirectories, String fileNamePattern, boolean showHidden) {
        // One builder per build, so the name pattern is compiled and the project config fetched
        // once.
        TreeBuilder builder = new TreeBuilder(checkedPaths, removeEmptyDirectories, fileNamePattern, showHidden);
        FileTreeNode rootNode = createRootNode();
        for (int i = 0; i < root.getChildCount(); i++) {
            Object child = root.getChildAt(i);
            // With file set roots, each BaseFileNode becomes a file set node with its installation
            // roots below it; otherwise each ConfigNode child is shown as an entry with relative
            // contents; other children are skipped.
            if (fileSetRoots && child instanceof BaseFileNode) {
                BaseFileNode fileSet = (BaseFileNode) child;
                String fileSetId = fileSet.getFileSetId();
                // Checked when the description holds the prefixed file set path.
                FileSetTreeNode fileSetNode = new FileSetTreeNode(this, fileSet.getName(), fileSetId, FILESET_PREFIX + fileSetId,
                        fileSetsCheckable, checkedPaths.contains(FILESET_PREFIX + fileSetId));
                rootNode.add(fileSetNode);
                for (int j = 0; j < fileSet.getChildCount(); j++) {
                    NamedTreeNode2 installationRoot = (NamedTreeNode2) fileSet.getChildAt(j);
                    // A root with a config of ID "r1" gets ".i4j_external_r1"; any other root gets
                    // ".".
                    String path = installationRoot instanceof ConfigHolder ? EXTERNAL_PREFIX + ((ConfigHolder) installationRoot).getConfig().getId() : ".";
                    FileTreeNode rootDirectory = builder.createNode(installationRoot.getName(), null, true, path);
                    fileSetNode.add(rootDirectory);
                    // Fills the root directory from the configured directories and entries below
                    // the installation root.
                    builder.addContents(installationRoot, rootDirectory);
                }
            } else if (!fileSetRoots && child instanceof ConfigNode) {
                // Empty path, so the entry's contents get paths relative to it, such as
                // "sub/a.txt"; the entry itself starts unchecked.
                FileSetTreeNode entryNode = new FileSetTreeNode(this, child.toString(), "", "", fileSetsCheckable, false);
                rootNode.add(entryNode);
                builder.addEntry((ConfigNode) child, entryNode);
            }
        }
        return rootNode;
    }

    private static String normalize(String path) {
        // Only backslashes change; case and "." segments stay as given.
        return path.replace('\\', '/');
    }

    private static String childPath(String parentPath, String name) {
        // "" or "." plus "lib" gives "lib"; "lib" plus "a.jar" gives "lib/a.jar".
        return parentPath.isEmpty() || parentPath.equals(".") ? name : parentPath + "/" + name;
    }

    private class TreeBuilder {
        private final Set<String> checkedPaths;
        private final boolean removeEmptyDirectories;
        private final Pattern namePattern;
        private final boolean showHidden;
        /**
         * The project config used to resolve entry paths, taken from frame.initWindow() when the
         * builder is created, which is in createTree.
         */
        private final ProjectConfig projectConfig = frame.initWindow();

        private TreeBuilder(Set<String> checkedPaths, boolean removeEmptyDirectories, String fileNamePattern, boolean showHidden) {
            this.checkedPaths = checkedPaths;
            this.removeEmptyDirectories = removeEmptyDirectories;
            this.showHidden = showHidden;
            // A null or empty pattern lets every file name pass.
            namePattern = fileNamePattern == null || fileNamePattern.isEmpty() ? null : toPattern(fileNamePattern);
        }

        private FileTreeNode createNode(String name, File file, boolean directory, String path) {
            return new FileTreeNode(FileTreeModel.this, name, file, directory, path, checkedPaths.contains(path));
        }

        /**
         * Adds the directories and entries below a node of the distribution tree.
         */
        private void addContents(NamedTreeNode2 configParent, FileTreeNode target) {
            for (int i = 0; i < configParent.getChildCount(); i++) {
                Object child = configParent.getChildAt(i);
                if (child instanceof FileEntryNode) {
                    FileEntryNode directoryNode = (FileEntryNode) child;
                    // A configured directory has no file behind it and merges into an existing
                    // directory node of the same name.
                    addContents(directoryNode, getOrCreateDirectory(target, directoryNode.getName(), null));
                } else if (child instanceof ConfigNode) {
                    addEntry((ConfigNode) child, target);
                }
            }
        }

        private void addEntry(ConfigNode configNode, FileTreeNode target) {
            if (configNode.getConfig() instanceof DirEntry) {
                DirEntry dirEntry = (DirEntry) configNode.getConfig();
                File directory = new File(dirEntry.getFile(true));
                // For SUBDIR the contents go below nested directories from the subdirectory path;
                // empty segments are skipped, so "a//b/" gives "a" and then "b".
                if (dirEntry.getEntryMode() == EntryMode.SUBDIR) {
                    for (String name : normalize(dirEntry.getSubDirectory(true)).split("/")) {
                        if (!name.isEmpty()) {
                            target = getOrCreateDirectory(target, name, null);
                        }
                    }
                }
                // The unresolved directory is passed on; addDirectory resolves it.
                addDirectory(directory, target);
            } else if (configNode.getConfig() instanceof FileEntry) {
                File file = new File(configNode.getConfig().getFile(true));
                // The filter looks at the resolved file, while the node keeps the unresolved one.
                if (acceptFile(FileResolver.resolveFile(file.getPath(), projectConfig))) {
                    addChild(target, createNode(file.getName(), file, false, childPath(target.getDistributionPath(), file.getName())));
                }
            }
        }

        private void addDirectory(File directory, FileTreeNode target) {
            // listFiles gives null when the resolved path is not a readable directory; then
            // nothing is added.
            File[] files = FileResolver.resolveFile(directory.getPath(), projectConfig).listFiles();
            if (files == null) {
                return;
            }
            // Sorting by name gives a stable child order whatever order the file system lists in;
            // the comparison is case-sensitive.
            Arrays.sort(files, Comparator.comparing(File::getName));
            for (File resolved : files) {
                // Children keep the unresolved parent joined with the name, so nested listings
                // resolve through FileResolver again.
                File file = new File(directory, resolved.getName());
                if (resolved.isDirectory()) {
                    if (showHidden || !resolved.isHidden()) {
                        // Looked up before the merge: only directories created by this listing are
                        // removed when empty, while configured ones stay.
                        FileTreeNode existing = findChild(target, resolved.getName());
                        FileTreeNode directoryNode = getOrCreateDirectory(target, resolved.getName(), file);
                        addDirectory(file, directoryNode);
                        if (existing == null && removeEmptyDirectories && directoryNode.getChildCount() == 0) {
                            target.remove(directoryNode);
                        }
                    }
                } else if (acceptFile(resolved)) {
                    addChild(target, createNode(resolved.getName(), file, false, childPath(target.getDistributionPath(), resolved.getName())));
                }
            }
        }

        private boolean acceptFile(File file) {
            // With showFiles false no file passes and only directories are shown.
            return showFiles && (showHidden || !file.isHidden())
                    && (namePattern == null || namePattern.matcher(file.getName()).matches())
                    && (fileFilter == null || fileFilter.accept(file));
        }

        /**
         * A file replaces a node of the same name, as files do in the distribution tree.
         */
        private void addChild(FileTreeNode target, FileTreeNode node) {
            // The later node wins: a file replaces a directory of the same name, and
            // getOrCreateDirectory's new directory replaces a file.
            FileTreeNode existing = findChild(target, node.getLabel());
            if (existing != null) {
                target.remove(existing);
            }
            target.add(node);
        }

        private FileTreeNode getOrCreateDirectory(FileTreeNode target, String name, File file) {
            FileTreeNode existing = findChild(target, name);
            // Only an existing directory is reused; a file of that name is replaced by a new
            // directory node.
            if (existing != null && existing.isDirectory()) {
                return existing;
            }
            FileTreeNode directoryNode = createNode(name, file, true, childPath(target.getDistributionPath(), name));
            addChild(target, directoryNode);
            return directoryNode;
        }

        private FileTreeNode findChild(FileTreeNode target, String name) {
            // A linear scan with a case-sensitive label match.
            for (int i = 0; i < target.getChildCount(); i++) {
                FileTreeNode child = (FileTreeNode) target.getChildAt(i);
                if (child.getLabel().equals(name)) {
                    return child;
                }
            }
            return null;
        }

        private Pattern toPattern(String wildcard) {
            StringBuilder regex = new StringBuilder();
            // "*" becomes ".*", "?" becomes "." and every other character is quoted, so "*.JAR"
            // matches the whole name "app.jar", since case is ignored.
            for (char c : wildcard.toCharArray()) {
                if (c == '*') {
                    regex.append(".*");
                } else if (c == '?') {
                    regex.append('.');
                } else {
                    regex.append(Pattern.quote(String.valueOf(c)));
                }
            }
            return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
        }
    }
}
