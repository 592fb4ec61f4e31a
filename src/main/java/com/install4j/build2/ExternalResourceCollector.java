/*
 * Maps the entries of a classpath configuration onto nodes of the builder's file tree and records
 * each match in a source container. The constructor collects the search bases. Each visit callback
 * expands its entry's wildcard against every base and turns the matches into archive entries or
 * single class-file entries. Archive paths come from the builder's file map when the node has been
 * mapped, and otherwise from the node's own file.
 */
package com.install4j.build2;

import com.melmedor.b.config.ClasspathContainer;
import com.melmedor.b.config.ClasspathVisitor;
import com.melmedor.b.config.FailOnErrorLocation;
import com.welneria.internal.classpath.ClassFileEntry;
import com.welneria.internal.classpath.ClassPathEntry;
import com.welneria.internal.classpath.SourceContainer;
import com.install4j.build.InstallerBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExternalResourceCollector extends ClasspathVisitor {
    private InstallerBuilder builder;
    /**
     * Search bases: the tree root first, then each top-level directory whose name starts with
     * ".i4j_". Every visit method tries all of them in this order, so an entry that matches in
     * several bases adds several entries.
     */
    private List<TreeNode2> entries = new ArrayList<>();

    public ExternalResourceCollector(InstallerBuilder builder) {
        this.builder = builder;
        entries.add(builder.getRootEntry());
        // add all directories starting with .i4j_
        for (TreeNode2 child : builder.getRootEntry().getChildren()) {
            // Only direct children of the root are checked, so ".i4j_" directories nested deeper
            // are not searched.
            if (child.isDirectory() && child.getName().startsWith(".i4j_")) {
                entries.add(child);
            }
        }
    }

    @Override
    protected void visitArchive(ClasspathContainer.Archive archive, SourceContainer sourceContainer) {
        for (TreeNode2 file : entries) {
            TreeNode2 child = file.getChild(archive.expandWildcard(file));
            // For an archive entry, a match that is a directory adds nothing, and so does no match
            // at all.
            if (child != null && child.isFile()) {
                ClassPathEntry classPathEntry = new ClassPathEntry();
                classPathEntry.setPath(resolveFilePath(child));
                sourceContainer.addEntry(classPathEntry);
            }
        }
    }

    @Override
    protected void visitDirectory(ClasspathContainer.Directory directory, SourceContainer sourceContainer) {
        for (TreeNode2 file : entries) {
            TreeNode2 child = file.getChild(directory.expandWildcard(file));
            if (child != null && child.isDirectory()) {
                addClassFiles(child, sourceContainer);
            }
        }
    }

    /**
     * Walks the subtree depth-first and adds every node whose file name ends in ".class". The test
     * is case-sensitive. Unlike the other visits, it uses the file's absolute path directly rather
     * than the builder's file map.
     */
    private void addClassFiles(TreeNode2 child, SourceContainer sourceContainer) {
        for (TreeNode2 e : child.getChildren()) {
            if (e.isDirectory()) {
                addClassFiles(e, sourceContainer);
            } else {
                if (e.getFile().getName().endsWith(".class")) {
                    ClassFileEntry classFileEntry = new ClassFileEntry();
                    classFileEntry.setPath(e.getFile().getAbsolutePath());
                    sourceContainer.addEntry(classFileEntry);
                }
            }
        }
    }

    @Override
    protected void visitScanDirectory(FailOnErrorLocation scanDirectory, SourceContainer sourceContainer) {
        for (TreeNode2 file : entries) {
            TreeNode2 child = file.getChild(scanDirectory.expandWildcard(file));
            if (child != null) {
                // Only the immediate children of the scan directory are examined. The extension
                // test is case-insensitive, so "LIB.JAR" is added but a jar inside a subdirectory
                // is not.
                for (TreeNode2 e : child.getChildren()) {
                    String ln = e.getName().toLowerCase();
                    if (e.isFile() && (ln.endsWith(".jar") || ln.endsWith(".zip"))) {
                        ClassPathEntry classPathEntry = new ClassPathEntry();
                        classPathEntry.setPath(resolveFilePath(e));
                        sourceContainer.addEntry(classPathEntry);
                    }
                }
            }
        }
    }

    private String resolveFilePath(TreeNode2 treeNode) {
        File mapped = builder.getFileMap().get(treeNode);
        if (mapped != null) {
            return mapped.getAbsolutePath();
        }
        return treeNode.getFile().getAbsolutePath();
    }

}
