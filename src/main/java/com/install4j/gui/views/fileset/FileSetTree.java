/*
 * Builds the Swing tree of file sets from the project's FilesConfig and writes the edited tree
 * back into it. The tree has a fixed shape: the model root, then file set nodes with the default
 * set always at index 0, then installation root nodes, then folder nodes for each path segment,
 * and content nodes for directories, files and variables. rebuild reads mount points and entries
 * into that shape, and prepareNewNode clears the configuration and rebuilds file sets, roots,
 * mount points and entries from the nodes. nodeIds carries mount point IDs from one rebuild to the
 * next write-back, so unchanged folders keep their IDs.
 */
package com.install4j.gui.views.fileset;

import com.install4j.config.FilesConfig;
import com.install4j.config.files.DirEntry;
import com.install4j.config.files.EntryBase;
import com.install4j.config.files.FileEntry;
import com.install4j.config.files.FileSet;
import com.install4j.config.files.InstallationRootEntry;
import com.install4j.config.files.MountPoint;
import com.install4j.config.files.VariableEntry;
import com.install4j.gui.views.tree.config.BaseFileNode;
import com.install4j.gui.views.tree.config.ConfigHolder;
import com.install4j.gui.views.tree.config.ConfigNode;
import com.install4j.gui.views.tree.config.DefaultFileSetNode;
import com.install4j.gui.views.tree.config.DirectoryConfigNode;
import com.install4j.gui.views.tree.config.ExtraFileSetNode;
import com.install4j.gui.views.tree.config.FileEntryNode;
import com.install4j.gui.views.tree.config.FileSetNode;
import com.install4j.gui.views.tree.config.InstallDirectoryConfigNode;
import com.install4j.gui.views.tree.config.InstallDirectoryNode;
import com.install4j.gui.views.tree.config.NamedConfigNode;
import com.install4j.gui.views.tree.config.ReferenceNode;
import com.install4j.gui.views.tree2.BaseTreeNode;
import com.install4j.gui.views.tree2.DefinitionTreeModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FileSetTree extends DefinitionTreeModel {
    private static final int KIND_FOLDER = 1;
    private static final int KIND_FILE = 2;
    public static final int KIND_ROOT = 3;

    /**
     * Maps a key of three strings (directory or file set id, root id, relative path) to a mount
     * point ID; rebuild clears and refills it.
     */
    private Map<NodeKey, String> nodeIds;

    public FileSetTree(FileSetView view) {
        super(view);
        // With reloadRoot false only the default file set and its install directory node are
        // created; the configuration is read later by rebuild.
        rebuildRoot(false);
        nodeIds = new HashMap<NodeKey, String>();
    }

    @Override
    public void prepareNewNode() {
        FilesConfig cfg = getConfiguration().getComponentsSection();
        cfg.clearAll();
        List<MountPoint> mountPoints = new ArrayList<MountPoint>();
        List<EntryBase> files = new ArrayList<EntryBase>();
        List<InstallationRootEntry> roots = new ArrayList<InstallationRootEntry>();
        List<FileSet> fileSets = new ArrayList<FileSet>();
        collectFileSets(fileSets);
        collectRootEntries(roots);
        collectFileEntries(mountPoints, files);
        cfg.addFileSets(fileSets);
        cfg.addRoots(roots);
        cfg.addMountPoints(mountPoints);
        cfg.addEntries(files);
    }

    private void collectFileSets(List<FileSet> fileSets) {
        BaseTreeNode rootNode = getRootNode();
        int count = rootNode.getChildCount();
        // Starts at index 1 because child 0 is the default file set, which is not stored as a
        // FileSet. The node's name is copied into its FileSet so that renames made in the tree are
        // saved.
        for (int i = 1; i < count; i++) {
            NamedConfigNode fileSetNode = (NamedConfigNode)rootNode.getChildAt(i);
            FileSet fileSet = fileSetNode.getFileSet();
            fileSet.setName(fileSetNode.getName());
            fileSets.add(fileSet);
        }
    }

    private void collectRootEntries(List<InstallationRootEntry> roots) {
        BaseTreeNode rootNode = getRootNode();
        int count = rootNode.getChildCount();
        for (int i = 0; i < count; i++) {
            BaseFileNode childNode = (BaseFileNode)rootNode.getChildAt(i);
            collectDirectoryEntries(roots, childNode);
        }
    }

    /**
     * Children that are not ConfigHolder nodes are skipped. Every stored root is tagged with the
     * id of the file set node that contains it.
     */
    private void collectDirectoryEntries(List<InstallationRootEntry> roots, BaseFileNode fileSetNode) {
        int count = fileSetNode.getChildCount();
        for (int i = 0; i < count; i++) {
            BaseTreeNode node = (BaseTreeNode)fileSetNode.getChildAt(i);
            if (!(node instanceof ConfigHolder)) continue;
            InstallationRootEntry entry = ((ConfigHolder)node).getConfig();
            entry.setFileSetId(fileSetNode.getFileSetId());
            roots.add(entry);
        }
    }

    private void collectFileEntries(List<MountPoint> mountPoints, List<EntryBase> configs) {
        // The first element of the preorder walk is the model root itself, so it is skipped.
        Enumeration enumRoot = getRootNode().preorderEnumeration();
        enumRoot.nextElement();
        while(enumRoot.hasMoreElements()) {
            BaseTreeNode node = (BaseTreeNode)enumRoot.nextElement();
            // A path longer than 3 nodes (root, file set, installation root, ...) lies inside an
            // installation root. Folder nodes there get a mount point even when empty, and content
            // nodes become entries.
            if (node.getPath().length > 3) {
                if (node instanceof FileEntryNode) {
                    findOrCreateConfig(mountPoints, node);
                } else if (node instanceof ConfigNode) {
                    collectEntry(mountPoints, configs, (ConfigNode)node);
                }
            } else if (node instanceof InstallDirectoryNode) {
                InstallDirectoryNode installDirNode = (InstallDirectoryNode)node;
                if (installDirNode.isIncluded()) {
                    findOrCreateConfig(mountPoints, node);
                }
            }
        }
    }

    @Override
    public void rebuild() {
        // Mount points are processed first so that each folder node exists before the entries that
        // hang under it are added.
        nodeIds.clear();
        FilesConfig cfg = getConfiguration().getComponentsSection();
        rebuildRoot(true);
        for (MountPoint entry : cfg.getMountPoints()) {
            String parentId = entry.getMountPoint();
            String targetDir = cfg.normalizePath(parentId);
            String path = entry.getLocation(false);
            nodeIds.put(new NodeKey(targetDir, parentId, path), entry.getId());

            findOrCreateNode(entry);
        }
        for (EntryBase entry : cfg.getEntries(false)) {
            // Each entry is placed under the node of its mount point, which findOrCreateNode
            // creates when it is missing.
            MountPoint mountPoint = cfg.findMountPoint(entry.getMountPoint());
            BaseTreeNode parentNode = findOrCreateNode(mountPoint);
            if (entry instanceof DirEntry) {
                addContentNode((DirEntry)entry, parentNode);
            } else if (entry instanceof FileEntry) {
                addFileNode((FileEntry)entry, parentNode);
            } else if (entry instanceof VariableEntry) {
                addVariableNode((VariableEntry)entry, parentNode);
            }
        }
        expandAll();
        refreshAllNodes();
    }

    /**
     * Every call discards all nodes and puts the default file set back as child 0; the configured
     * file sets follow only when reloadRoot is true.
     */
    private void rebuildRoot(boolean reloadRoot) {
        BaseTreeNode root = getRootNode();
        root.removeAllChildren();
        DefaultFileSetNode defaultFileSetNode = new DefaultFileSetNode();
        root.add(defaultFileSetNode);
        addNodeChildren(defaultFileSetNode, reloadRoot);
        if (reloadRoot) {
            for (FileSet fileSet : getConfiguration().getComponentsSection().getFileSets()) {
                NamedConfigNode namedConfigNode = new NamedConfigNode(fileSet);
                addNodeChildren(namedConfigNode, true);
                root.add(namedConfigNode);
            }
        }
        nodeStructureChanged(root);
    }

    /**
     * Roots with an empty location are inserted at index 0, ahead of the default set's
     * InstallDirectoryNode, and all other roots are appended. For example, with one empty-location
     * root and one at "lib", the default set's children are that root's node, then the
     * InstallDirectoryNode, then "lib".
     */
    private void addNodeChildren(BaseFileNode node, boolean reloadRoot) {
        if (node instanceof DefaultFileSetNode) {
            node.add(new InstallDirectoryNode());
        }
        if (reloadRoot) {
            for (InstallationRootEntry root : getConfiguration().getComponentsSection().getRoots()) {
                if (root.getFileSetId().equals(node.getFileSetId())) {
                    if (root.getLocation(false).length() == 0) {
                        node.insert(new InstallDirectoryConfigNode(root), 0);
                    } else {
                        node.add(new DirectoryConfigNode(root));
                    }
                }
            }
        }
    }

    @Override
    protected String getNodeName(Object nodeConfig) {
        if (nodeConfig instanceof FileSet) {
            return ((FileSet)nodeConfig).getName(false);
        }
        if (nodeConfig instanceof InstallationRootEntry) {
            return "${installer:myRootDir}";
        }
        return "New Folder";
    }

    @Override
    protected BaseTreeNode createNode(String name, Object config) {
        if (config instanceof FileSet) {
            FileSet fileSet = (FileSet)config;
            fileSet.setName(name);
            NamedConfigNode namedConfigNode = new NamedConfigNode(fileSet);
            namedConfigNode.add(new InstallDirectoryConfigNode(new InstallationRootEntry(fileSet.getRoot())));
            return namedConfigNode;
        }
        if (config instanceof InstallationRootEntry) {
            InstallationRootEntry root = (InstallationRootEntry)config;
            root.setLocation(name);
            return new DirectoryConfigNode(root);
        }
        return new FileEntryNode(name);
    }

    /**
     * StringTokenizer splits on both slash and backslash and skips empty segments, so "lib//ext"
     * gives lib, then ext, and the attributes go only on ext. An empty location returns the root
     * node itself, and only a FileEntryNode there has the attributes copied to it.
     */
    private BaseTreeNode findOrCreateNode(MountPoint mountPoint) {
        String currentPath = mountPoint.getLocation(false);
        StringTokenizer tokens = new StringTokenizer(currentPath, "/\\");
        BaseTreeNode currentNode = findRootById(mountPoint.getMountPoint());
        if (currentNode instanceof FileEntryNode && !tokens.hasMoreTokens()) {
            copyPathAttributes(mountPoint, (FileEntryNode)currentNode);
        } else {
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                currentNode = addPathSegment(currentNode, token, !tokens.hasMoreTokens(), mountPoint);
            }
        }
        return currentNode;
    }

    /**
     * Reuses an existing child that accepts the new node, so shared path prefixes produce a single
     * branch.
     */
    private BaseTreeNode addPathSegment(BaseTreeNode currentNode, String piece, boolean lastOne, MountPoint entry) {
        FileEntryNode fileNode = new FileEntryNode(piece);
        fileNode = (FileEntryNode)getOrAddChild(currentNode, fileNode);
        if (lastOne) {
            copyPathAttributes(entry, fileNode);
        }
        return fileNode;
    }

    private void copyPathAttributes(MountPoint entry, FileEntryNode fileNode) {
        fileNode.setExecutable(entry.isOverrideMode());
        fileNode.setPermissions(entry.getMode());
    }

    /**
     * Searches the direct children of every file set node for a matching config id. An empty id,
     * or an id that nobody has, falls back to the default node.
     */
    private BaseTreeNode findRootById(String parentId) {
        if (parentId.length() > 0) {
            int childCount = root.getChildCount();
            for (int i = 0; i < childCount; i++) {
                BaseFileNode fileSetNode = (BaseFileNode)root.getChildAt(i);
                BaseTreeNode n = findChildById(parentId, fileSetNode);
                if (n != null) return n;
            }
        }
        return getDefaultNode();
    }

    private BaseTreeNode findChildById(String parentId, BaseFileNode currentNode) {
        int childCount = currentNode.getChildCount();
        for (int i = 0; i < childCount; i++) {
            BaseTreeNode childNode = (BaseTreeNode)currentNode.getChildAt(i);
            if (childNode instanceof ConfigHolder) {
                if (((ConfigHolder)childNode).getConfig().getId().equals(parentId)) {
                    return childNode;
                }
            }
        }
        return null;
    }

    /**
     * The first child of the first file set node, which depends on the insert order used in
     * addNodeChildren.
     */
    private BaseTreeNode getDefaultNode() {
        return (BaseTreeNode)root.getChildAt(0).getChildAt(0);
    }

    private void addContentNode(DirEntry dirEntry, BaseTreeNode parentNode) {
        parentNode.add(new FileSetNode(dirEntry));
        onNodeInserted(parentNode);
    }

    private void addFileNode(FileEntry fileEntry, BaseTreeNode parentNode) {
        parentNode.add(new ExtraFileSetNode(fileEntry));
        onNodeInserted(parentNode);
    }

    private void addVariableNode(VariableEntry variableEntry, BaseTreeNode parentNode) {
        parentNode.add(new ReferenceNode(variableEntry));
        onNodeInserted(parentNode);
    }

    /**
     * Returns the first child whose canAccept accepts the candidate; only when none does is the
     * candidate added and an insertion reported.
     */
    private BaseTreeNode getOrAddChild(BaseTreeNode parentNode, BaseTreeNode config) {
        for (int i = 0; i < parentNode.getChildCount(); i++) {
            BaseTreeNode childNode = (BaseTreeNode)parentNode.getChildAt(i);
            if (childNode.canAccept(config)) {
                return childNode;
            }
        }
        parentNode.add(config);
        onNodeInserted(parentNode);
        return config;
    }

    /**
     * Path element 1 is the file set node and element 2 is the installation root node. Empty
     * strings stand for the default file set, a root without a config, and a node that is not a
     * folder. A mount point already collected with the same root id and relative path is reused,
     * and the file set id is not part of that match.
     */
    private MountPoint findOrCreateConfig(List<MountPoint> mountPoints, BaseTreeNode currentNode) {
        BaseFileNode destinationNode = (BaseFileNode)currentNode.getPath()[1];
        String fileSetId = destinationNode instanceof NamedConfigNode ? ((NamedConfigNode)destinationNode).getFileSet().getId() : "";
        BaseTreeNode rootNode = (BaseTreeNode)currentNode.getPath()[2];
        String rootId = rootNode instanceof ConfigHolder ? ((ConfigHolder)rootNode).getConfig().getId() : "";
        String relativePath = currentNode instanceof FileEntryNode ? ((FileEntryNode)currentNode).getRelativePath() : "";

        for (MountPoint mountPoint : mountPoints) {
            if (mountPoint.getMountPoint().equals(rootId) && mountPoint.getLocation(false).equals(relativePath))
                return mountPoint;
        }

        // When the key has no recorded ID, null is passed, and the ID the new mount point reports
        // is stored for the next write-back.
        NodeKey key = new NodeKey(fileSetId, rootId, relativePath);
        String id = nodeIds.get(key);
        MountPoint mountPoint = new MountPoint(getConfiguration(), id);
        if (id == null)
            nodeIds.put(key, mountPoint.getId());
        mountPoint.setRoot(rootId);
        mountPoint.setLocation(relativePath);
        if (currentNode instanceof FileEntryNode) {
            FileEntryNode fileNode = (FileEntryNode)currentNode;
            mountPoint.setOverrideMode(fileNode.isExecutable());
            mountPoint.setMode(fileNode.getPermissions());
        }

        mountPoints.add(mountPoint);
        return mountPoint;
    }

    /**
     * The entry's mount point is the one for its parent folder node, so siblings share a mount
     * point.
     */
    private void collectEntry(List<MountPoint> mountPoints, List<EntryBase> configs, ConfigNode entryNode) {
        BaseTreeNode pathNode = (BaseTreeNode)entryNode.getParent();
        MountPoint mountPoint = findOrCreateConfig(mountPoints, pathNode);
        EntryBase config = entryNode.getConfig();
        config.setMountPoint(mountPoint.getId());
        configs.add(config);
    }

    /**
     * Equality needs all three strings to match; the hash combines them with the factor 29.
     */
    private static class NodeKey {
        private String targetDir;
        private String id;
        private String subPath;

        private NodeKey(String targetDir, String parentId, String currentPath) {
            this.targetDir = targetDir;
            id = parentId;
            subPath = currentPath;
        }

        @Override
        public boolean equals(Object obj) {
            NodeKey other = (NodeKey)obj;
            return subPath.equals(other.subPath) &&
                   id.equals(other.id) &&
                   targetDir.equals(other.targetDir);
        }

        @Override
        public int hashCode() {
            int result = id.hashCode();
            result = 29 * result + subPath.hashCode();
            result = 29 * result + targetDir.hashCode();
            return result;
        }
    }
}
