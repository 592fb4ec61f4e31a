/*
 * Builds an in-memory distribution tree of directory and file nodes. Directory nodes keep their
 * children in a name-keyed map, and file nodes point at a source File on disk. Paths are split on
 * both slash kinds and walked one segment at a time through findChild, which also handles ".", ""
 * and "..". Missing directories can be created along the way. Only the root built by createRoot
 * knows the logger; every other node reaches it by walking up its parent chain. listMatches serves
 * name queries against this node and against any ".i4j_external_" entries under it.
 */
package com.install4j.build2;

import com.melmedor.Logger2;
import com.melmedor.b.config.FileLocation;
import com.install4j.api.context.UninstallMode;
import com.install4j.build.InstallerBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.jetbrains.annotations.Nullable;

public abstract class TreeNode2 implements FileLocation.NameFilter {

    /**
     * Optional payload attached by callers; stays null until setData is called.
     */
    private NodeData        data;
    /**
     * Null only for the root; parents are always DirectoryNode because only directories hold a
     * children map.
     */
    private final DirectoryNode   parent;
    private final String    name;
    /**
     * Relative link target read from disk when the node was created, or null; it is resolved
     * against the parent's children, not the file system.
     */
    private String          symlinkTarget;

    public interface NodeData {
    }

    /**
     * Payload that carries a single name string, separate from the node's own name.
     */
    public static class NameData implements NodeData {
        private final String name;

        public NameData(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Name payload that also records an uninstall mode for the node.
     */
    public static class UninstallNodeData extends NameData {
        private final UninstallMode uninstallMode;

        public UninstallNodeData(String name, UninstallMode uninstallMode) {
            super(name);
            this.uninstallMode = uninstallMode;
        }

        public UninstallMode getUninstallMode() {
            return uninstallMode;
        }
    }

    /**
     * The root has an empty name and no parent, so it must override getContext; the inherited
     * version dereferences parent and would throw NullPointerException here.
     */
    public static TreeNode2 createRoot(InstallerBuilder installerBuilder) {
        return new DirectoryNode(null, "", null) {
            @Override
            protected Logger2 getContext() {
                return installerBuilder.getLogger();
            }
        };
    }

    public abstract File getFile();
    public abstract Collection<TreeNode2> getChildren();
    public abstract TreeNode2 addFile(String name, File file);
    public abstract TreeNode2 addFileAtPath(String path, File file, boolean createMissing);
    public abstract TreeNode2 addDirectory(String path);
    public abstract TreeNode2 addFileAt(String path, File file);
    public abstract boolean isDirectory();
    public abstract boolean isFile();
    public abstract TreeNode2 getChild(String name);
    public abstract Collection<TreeNode2> getEntries();
    public abstract void setFile(File file);
    public abstract long getSize();
    protected abstract TreeNode2 findChild(String name);

    private TreeNode2(DirectoryNode parent, String name, @Nullable String symlinkTarget) {
        this.parent = parent;
        this.name = name;
        this.symlinkTarget = symlinkTarget;
    }

    /**
     * Recurses upward until it reaches the root's override, so every node shares the builder's
     * logger.
     */
    protected Logger2 getContext() {
        return parent.getContext();
    }

    public TreeNode2 getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public NodeData getData() {
        return data;
    }

    public void setData(NodeData nodeData) {
        this.data = nodeData;
    }

    public String getPath() {
        return getPathWithSeparator('/');
    }

    /**
     * @param separator the separator char
     * @return the path relative to the root
     */
    public String getPathWithSeparator(char separator) {
        // The loop stops before the root (the node whose parent is null), so the root's empty name
        // never becomes a leading separator. For root/a/b/c.txt the list holds [b, a], and reading
        // it backwards yields "a/b/c.txt"; a root-level node returns just its name and the root
        // returns "".
        List<TreeNode2> pathSegments = new ArrayList<>();
        TreeNode2 current = parent;
        while (current != null && current.parent != null) {
            pathSegments.add(current);
            current = current.getParent();
        }
        if (pathSegments.isEmpty()) {
            return name;
        } else {
            StringBuilder buf = new StringBuilder();
            ListIterator i = pathSegments.listIterator(pathSegments.size());
            while (i.hasPrevious()) {
                TreeNode2 node = (TreeNode2) i.previous();
                buf.append(node.getName()).append(separator);
            }
            buf.append(this.name);
            return buf.toString();
        }
    }

    /**
     * Removal is by name, so it drops whatever node the parent currently maps under that name,
     * even if that node is a replacement for this one.
     */
    public void removeFromParent() {
        if (parent != null) {
            parent.children.remove(name);
        }
    }

    /**
     * True only while the parent still maps this name to this exact instance. It turns false after
     * removal or after addFile or getOrCreateDirectory has put a different node under the same
     * name. Only the immediate parent is checked, and the root always counts as in the tree.
     */
    public boolean isInTree() {
        if (parent != null) {
            TreeNode2 resolvedNode = parent.findChild(name);
            return resolvedNode == this;
        }
        return true;
    }

    /**
     * Returns bare child names rather than paths, merged across all search roots. The
     * LinkedHashSet drops duplicates and keeps first-seen order, so a name found under this node
     * is listed once even if an external root also has it.
     */
    @Override
    public String[] listMatches(String relativeDir, String prefix, String suffix) {
        Set<String> result = new LinkedHashSet<>();
        List<TreeNode2> searchRoots = getSearchRoots();
        for (TreeNode2 startNode: searchRoots) {
            collectMatches(relativeDir, prefix, suffix, startNode, result);
        }
        return result.toArray(new String[0]);
    }

    private void collectMatches(String relativeDir, String prefix, String suffix, TreeNode2 startNode, Set<String> result) {
        TreeNode2 startFolderNode;
        // A null relativeDir searches the start node itself; otherwise getChild resolves a
        // possibly multi-segment path without creating anything, and a missing folder contributes
        // nothing. Prefix and suffix must be non-null; with prefix "lib" and suffix ".jar",
        // "lib-core.jar" matches.
        if (relativeDir == null) {
            startFolderNode = startNode;
        } else {
            startFolderNode = startNode.getChild(relativeDir);
        }
        if (startFolderNode != null) {
            Collection<TreeNode2> children = startFolderNode.getChildren();
            for (TreeNode2 child : children) {
                if (child.getName().startsWith(prefix) && child.getName().endsWith(suffix)) {
                    result.add(child.getName());
                }
            }
        }
    }

    /**
     * A FileNode has no entries, so for files the only search root is the node itself.
     */
    private List<TreeNode2> getSearchRoots() {
        List<TreeNode2> searchRoots = new ArrayList<>();
        searchRoots.add(this);
        for (TreeNode2 entry : getEntries()) {
            // Only direct entries whose names start with ".i4j_external_" are added as extra
            // roots.
            if (entry.getName().startsWith(".i4j_external_")) {
                searchRoots.add(entry);
            }
        }
        return searchRoots;
    }

    /**
     * Parents are compared by identity and names by value, so a node and its replacement at the
     * same position are equal; hashCode matches this by using the parent's identity hash, which is
     * 0 for the root.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TreeNode2)) {
            return false;
        }
        TreeNode2 treeNode = (TreeNode2) obj;

        if (parent != treeNode.parent) {
            return false;
        }
        if (!name.equals(treeNode.name)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int parentHashCode = System.identityHashCode(parent);
        return 31 * parentHashCode + name.hashCode();
    }

    /**
     * A node counts as its own descendant because the walk starts at this.
     */
    public boolean isDescendantOf(TreeNode2 treeNode) {
        TreeNode2 currentNode = this;
        while (currentNode != null) {
            if (currentNode == treeNode) {
                return true;
            }
            currentNode = currentNode.parent;
        }
        return false;
    }

    /**
     * Yields only relative link targets, with backslashes turned into '/' (a link to
     * "..\lib\a.jar" gives "../lib/a.jar"). Non-links and absolute targets give null, and any
     * failure is printed and also gives null, so callers never see an exception.
     */
    public static String readSymlinkTarget(File file) {
        try {
            Path nioPath = file.toPath();
            if (!Files.isSymbolicLink(nioPath)) {
                return null;
            }
            Path target = Files.readSymbolicLink(nioPath);
            if (target == null || target.isAbsolute()) {
                return null;
            }
            return target.toString().replace('\\', '/');
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    public String getSymlinkTarget() {
        return symlinkTarget;
    }

    /**
     * True only when the link target exists as a node in this tree, regardless of what is on disk.
     */
    public boolean isSymlinkResolvable() {
        return resolveSymlink() != null;
    }

    /**
     * The target is looked up from the link's own directory via getChild, so ".." steps are
     * handled by findChild. Example: a link in "app" with target "../v2" resolves to the sibling
     * "v2" of "app". The root has no parent, so the instanceof check fails and the result is null.
     */
    private TreeNode2 resolveSymlink() {
        if (this.symlinkTarget != null) {
            TreeNode2 symlinkParent = getParent();
            if (symlinkParent instanceof DirectoryNode) {
                return symlinkParent.getChild(symlinkTarget);
            }
        }
        return null;
    }

    /**
     * Because children live in a HashMap, the iteration order of getChildren and getEntries is
     * unspecified. Both return the map's value view, which reflects later additions and removals.
     */
    private static class DirectoryNode extends TreeNode2 {
        private final Map<String,TreeNode2> children = new HashMap<>();

        public DirectoryNode(DirectoryNode parent, String name, String symlinkTarget) {
            super(parent, name, symlinkTarget);
        }

        /**
         * Directories report size 0; only file nodes report the length of their source file.
         */
        @Override
        public long getSize() {
            return 0;
        }

        @Override
        public void setFile(File f) {
            throw new UnsupportedOperationException("cannot be called for directories");
        }

        @Override
        public TreeNode2 getChild(String name) {
            return resolvePath(name, false);
        }

        @Override
        public Collection<TreeNode2> getEntries() {
            return children.values();
        }

        /**
         * Mapping null, "" and "." to this and ".." to the parent lets resolvePath walk paths like
         * "a/../b". At the root ".." yields null.
         */
        @Override
        protected TreeNode2 findChild(String name) {
            if (name == null || name.length() == 0 || name.equals(".")) {
                return this;
            } else if (name.equals("..")) {
                return getParent();
            } else {
                return children.get(name);
            }
        }

        @Override
        public File getFile() {
            return null;
        }

        @Override
        public Collection<TreeNode2> getChildren() {
            return children.values();
        }

        /**
         * Which kind of node is produced depends on file. A null file makes a plain directory, and
         * a directory on disk makes a directory carrying its link target. A regular file either
         * reuses the existing FileNode under that name or puts a new FileNode there. A new
         * FileNode replaces any directory node at that name together with its subtree.
         */
        @Override
        public TreeNode2 addFile(String name, File file) {
            if (file == null) {
                return getOrCreateDirectory(name, null);
            } else if (file.isDirectory()) {
                return getOrCreateDirectory(name, readSymlinkTarget(file));
            } else {
                TreeNode2 node = children.get(name);
                if (node instanceof FileNode) {
                    // Two paths that locate the same file on disk are not treated as an overwrite,
                    // so no warning is logged and the node is left unchanged.
                    if (!isSameFile(file, node.getFile())) {
                        Logger2 context = getContext();
                        // The logger may be null, in which case the overwrite happens silently.
                        if (context != null) {
                            context.warning(
                                "The file " + node.getPath() + " was already present in the distribution tree and is overwritten.",
                                "overwrittenFile"
                            );
                        }
                        node.setFile(file);
                    }
                    return node;
                } else {
                    FileNode fileNode = new FileNode(this, name, file);
                    children.put(name, fileNode);
                    return fileNode;
                }
            }
        }

        private boolean isSameFile(File file, File prevFile) {
            try {
                // An IOException, for example for a missing file, counts as different files, so
                // the caller warns and overwrites.
                return file != null && prevFile != null && Files.isSameFile(file.toPath(), prevFile.toPath());

            } catch (IOException e) {
                return false;
            }
        }

        /**
         * An existing directory is returned as-is even if symlinkTarget differs; any non-directory
         * node under that name is replaced by a fresh directory.
         */
        private TreeNode2 getOrCreateDirectory(String name, String symlinkTarget) {
            if (name.isEmpty() || name.equals(".")) {
                return this;
            } else if (name.equals("..")) {
                return getParent();
            } else {
                TreeNode2 node = children.get(name);
                if (node instanceof DirectoryNode) {
                    return node;
                } else {
                    DirectoryNode directoryNode = new DirectoryNode(this, name, symlinkTarget);
                    children.put(name, directoryNode);
                    return directoryNode;
                }
            }
        }

        @Override
        public TreeNode2 addFileAtPath(String path, File file, boolean createMissing) {
            path = path.replace('\\', '/');
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            int index = path.lastIndexOf('/');
            TreeNode2 parent = this;
            if (index > -1) {
                String parentPath = path.substring(0, index);
                // Without creation a missing segment gives null, which is returned as-is. If the
                // parent path ends at a file, addFile on that FileNode throws
                // UnsupportedOperationException.
                parent = resolvePath(parentPath, createMissing);
            }
            if (parent == null) {
                return null;
            }
            String name = path.substring(index+1);
            return parent.addFile(name, file);
        }

        @Override
        public TreeNode2 addDirectory(String name) {
            // Passing a null file makes addFile create or reuse directories only, with
            // intermediate directories created.
            return addFileAtPath(name, null, true);
        }

        @Override
        public TreeNode2 addFileAt(String path, File file) {
            return addFileAtPath(path, file, true);
        }

        @Override
        public boolean isDirectory() {
            return true;
        }

        @Override
        public boolean isFile() {
            return false;
        }

        /**
         * StringTokenizer skips empty tokens, so "a//b" and "a\b" resolve like "a/b". Without
         * creation, a missing segment or a step through a file yields null. With creation, a file
         * in the way is replaced by a directory. A leading ".." at the root still yields null,
         * because addDirectory("..") ends in getOrCreateDirectory returning the root's null
         * parent.
         */
        private TreeNode2 resolvePath(String path, boolean createMissing) {
            TreeNode2 current = this;
            StringTokenizer tokenizer = new StringTokenizer(path, "/\\");
            while (tokenizer.hasMoreTokens() && current != null) {
                String name = tokenizer.nextToken();
                TreeNode2 child = current.findChild(name);
                // missing or non-directory segments become directories if requested
                if (createMissing && (child == null || !child.isDirectory())) {
                    child = current.addDirectory(name);
                }
                current = child;
            }
            return current;
        }
    }

    /**
     * Leaf node backed by a source File; getSize and isFile dereference that File, so it must stay
     * non-null.
     */
    private static final class FileNode extends TreeNode2 {
        private File file;

        public FileNode(DirectoryNode parent, String name, File file) {
            // The link target is read once from the original file; a later setFile does not update
            // it.
            super(parent, name, readSymlinkTarget(file));
            this.file = file;
        }

        @Override
        public TreeNode2 getChild(String name) {
            return null;
        }

        @Override
        public Collection<TreeNode2> getEntries() {
            return Collections.emptySet();
        }

        @Override
        protected TreeNode2 findChild(String name) {
            return null;
        }

        @Override
        public void setFile(File f) {
            file = f;
        }

        /**
         * Reads the current on-disk length of the source file on every call.
         */
        @Override
        public long getSize() {
            return file.length();
        }

        @Override
        public TreeNode2 addFileAtPath(String path, File file, boolean createMissing) {
            throw new UnsupportedOperationException("files cannot be added to files");
        }

        @Override
        public TreeNode2 addDirectory(String name) {
            throw new UnsupportedOperationException("files cannot be added to files");
        }

        /**
         * Delegates to addDirectory, so this also throws UnsupportedOperationException.
         */
        @Override
        public TreeNode2 addFileAt(String path, File file) {
            return addDirectory(path);
        }

        @Override
        public File getFile() {
            return file;
        }

        @Override
        public Collection<TreeNode2> getChildren() {
            return Collections.emptyList();
        }

        @Override
        public TreeNode2 addFile(String name, File file) {
            throw new UnsupportedOperationException("files cannot be added to files");
        }

        @Override
        public boolean isDirectory() {
            return false;
        }

        /**
         * Reflects the source file's state on disk, so it is false if the file is missing or is a
         * directory.
         */
        @Override
        public boolean isFile() {
            return file.isFile();
        }
    }
}
