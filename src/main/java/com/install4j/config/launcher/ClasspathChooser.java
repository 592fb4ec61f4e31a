/*
 * Builds a SourceContainer of class path entries by matching each configured class path location
 * against a file tree that mirrors the distribution tree view. build first refreshes that mirror,
 * rebuilding it only when the view's last-change stamp is newer than the one recorded, and then
 * lets the superclass visit each container. Each visit looks its location up with findNode, which
 * tries a direct path, then the supplied group, then the empty group, and finally any group. A
 * location that matches nothing adds no entry. Archives and scanned .jar or .zip files become
 * ClassPathEntry paths resolved with FileResolver, and directories become DirectorySource roots.
 */
package com.install4j.config.launcher;

import com.welneria.internal.classpath.ClassPathEntry;
import com.welneria.internal.classpath.DirectorySource;
import com.welneria.internal.classpath.SourceContainer;
import com.melmedor.config.ClassPathMode;
import com.melmedor.config.ConfigComponent;
import com.melmedor.b.config.ClasspathContainer;
import com.melmedor.b.config.ClasspathVisitor;
import com.melmedor.b.config.FailOnErrorLocation;
import com.melmedor.launcher.FileResolver;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.distfiles.DistributionTreeStep;
import com.install4j.gui.views.fileset.FileSetView;
import com.install4j.gui.views.tree.filesystem.FileSetTreeNode;
import com.install4j.gui.views.tree.filesystem.FileTreeModel;
import com.install4j.gui.views.tree.filesystem.FileTreeNode;
import com.install4j.gui.views.tree2.NamedTreeNode2;
import com.install4j.runtime.filechooser.MultiFileFilter;

import java.io.File;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.filechooser.FileFilter;

import org.jetbrains.annotations.Nullable;

public class ClasspathChooser extends ClasspathVisitor {
    /**
     * Passed to MultiFileFilter, which refreshTree installs on the mirrored tree before building
     * it.
     */
    private static final String[] EXTENSIONS = new String[]{"class", "jar", "zip"};

    private ProjectFrame owner;
    private FileTreeModel fileTree;
    private Supplier<String> directorySupplier;
    /**
     * Starting at Long.MIN_VALUE means that any stamp above the minimum triggers a build on the
     * first refresh.
     */
    private long lastSeenVersion = Long.MIN_VALUE;
    private FileFilter fileFilter;

    public ClasspathChooser(ProjectFrame owner, Supplier<String> directorySupplier) {
        this.owner = owner;
        this.fileTree = new FileTreeModel(owner, null, true, false);
        this.directorySupplier = directorySupplier;
        fileFilter = new MultiFileFilter(EXTENSIONS, "");
    }

    @Override
    public SourceContainer build(ClassPathMode classPathMode, List<ConfigComponent> skip) {
        // The refresh must come before super.build, because the visit methods search the mirrored
        // tree.
        refreshTree();
        return super.build(classPathMode, skip);
    }

    @Override
    protected void visitArchive(ClasspathContainer.Archive container, SourceContainer sourceContainer) {
        FileTreeNode node = findNode(new File(container.getLocation(false)));
        if (node != null) {
            ClassPathEntry entry = new ClassPathEntry();
            entry.setPath(FileResolver.resolveFile(node.getFile().getPath(), owner.initWindow()).getPath());
            sourceContainer.addEntry(entry);
        }
    }

    @Override
    protected void visitDirectory(ClasspathContainer.Directory container, SourceContainer sourceContainer) {
        FileTreeNode node = findNode(new File(container.getLocation(false)));
        if (node != null) {
            DirectorySource directorySource = new DirectorySource();
            directorySource.setRoot(node);
            directorySource.setBaseDir(FileResolver.resolveFile(".", owner.initWindow()));
            sourceContainer.addEntry(directorySource);
        }
    }

    @Override
    protected void visitScanDirectory(FailOnErrorLocation container, SourceContainer sourceContainer) {
        FileTreeNode node = findNode(new File(container.getLocation(false)));
        if (node != null) {
            // Only the direct children of the directory are scanned, not nested folders. A child
            // must be a file whose lowercased name ends in .jar or .zip, so Lib.JAR matches while
            // .class files are skipped.
            int count = node.getChildCount();
            for (int i = 0; i < count; i++) {
                final FileTreeNode child = (FileTreeNode) node.getChildAt(i);
                final File file = child.getFile();
                String lowerCaseName = file.getName().toLowerCase();
                if (!file.isDirectory() && (lowerCaseName.endsWith(".jar") || lowerCaseName.endsWith(".zip"))) {
                    ClassPathEntry entry = new ClassPathEntry();
                    entry.setPath(FileResolver.resolveFile(file.getPath(), owner.initWindow()).getPath());
                    sourceContainer.addEntry(entry);
                }
            }
        }
    }

    private FileTreeNode findNode(File file) {
        final FileTreeNode root = (FileTreeNode) fileTree.getRoot();
        // A location of "." maps to the first child of the root's first child; this requires both
        // levels to exist.
        if (file.getPath().equals(".")) {
            return (FileTreeNode) root.getChildAt(0).getChildAt(0);
        }
        FileTreeNode node = findNodeByPath(file, root);
        // The supplier is called on every lookup and must not return null, because its result is
        // compared with equals below.
        String defaultGroup = directorySupplier.get();
        // fall back to the supplied group, then the empty group, then any group
        if (node == null) {
            node = findNodeByGroup(file, defaultGroup);
        }
        // The empty-group retry is skipped when the supplied group is already empty, since it
        // would repeat the same search.
        if (node == null && !defaultGroup.equals("")) {
            node = findNodeByGroup(file, "");
        }
        if (node == null) {
            node = findNodeByGroup(file, null);
        }
        return node;
    }

    /**
     * Children that are not FileSetTreeNode are skipped. With a null group, the file sets are
     * tried in order until one contains the path. With a named group, only the first set carrying
     * that name is searched: a miss there ends the loop even if later sets share the name.
     */
    private FileTreeNode findNodeByGroup(File file, @Nullable String group) {
        Enumeration children = ((FileTreeNode) fileTree.getRoot()).children();

        while (children.hasMoreElements()) {
            Object child = children.nextElement();
            FileSetTreeNode fileSetTreeNode;
            if (!(child instanceof FileSetTreeNode)) {
                continue;
            }
            fileSetTreeNode = (FileSetTreeNode) child;
            if (group == null || fileSetTreeNode.getGroupName().equals(group)) {
                FileTreeNode resultNode = findNodeByPath(file, (FileTreeNode) fileSetTreeNode.getChildAt(0));
                if (resultNode != null) {
                    return resultNode;
                } else if (group != null) {
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Walks one path segment per tree level and returns null at the first segment without a
     * matching child. For example, lib/a.jar finds lib under root and then a.jar under lib. A path
     * that splits into no segments returns root itself.
     */
    private FileTreeNode findNodeByPath(File file, FileTreeNode root) {
        FileTreeNode node = root;
        for (String path : DirectorySource.splitPath(file)) {
            node = (FileTreeNode) DirectorySource.findChild(node, path);
            if (node == null) {
                break;
            }
        }
        return node;
    }

    private void refreshTree() {
        DistributionTreeStep step = owner.getView(DistributionTreeStep.class);
        FileSetView tree = step.getTree();
        final long lastChange = tree.getLastChange();
        if (lastSeenVersion < lastChange) {
            final NamedTreeNode2 root = (NamedTreeNode2) tree.getModel().getRoot();
            // The filter is set before buildTree so that the rebuilt mirror reflects it.
            fileTree.setFileFilter(fileFilter);
            fileTree.buildTree(root, false, null, true);
            // The stamp is recorded only after a rebuild, so later calls with the same stamp reuse
            // the tree.
            lastSeenVersion = lastChange;
        }
    }
}
