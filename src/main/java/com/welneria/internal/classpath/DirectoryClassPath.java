/*
 * Serves classes from an unpackaged directory tree rooted at this source's canonical file.
 * findClass maps a dotted class name to a relative .class file. iterateClasses and populateTree
 * both walk the directory recursively. iterateClasses collects entries with slash-separated names
 * relative to the root, and populateTree adds package and class nodes to a tree model and prunes
 * directories that yield nothing. When the canonical file is null, the methods give null, an empty
 * iterator, an empty name, or no tree changes.
 */
package com.welneria.internal.classpath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Java class source for unpackaged files in a directory. 
 */
public class DirectoryClassPath extends ModuleSource {

	@Override
	public ClassEntry findClass(String className) {
		File dir = getCanonicalFile(); 
		if (dir == null)
			return null;
		
		// make relative path
		String c = className.replace('.', '/') + ".class";
		File f = new File(dir, c);
		if (f.exists() && f.canRead())
			return new ClassEntry(this, f.getPath(), className);
		return null;
	}

	@NotNull
	@Override
	public Iterator<ClassEntry> iterateClasses(boolean onlyClasses) {
		File dir = getCanonicalFile(); 
		if (dir == null)
			return Collections.emptyIterator();
		
		List<ClassEntry> result = new LinkedList<ClassEntry>();
		collectClasses(dir, result, "", onlyClasses);
		return result.iterator();
	}

	@Override
	public InputStream openStream(String file) throws IOException {
		File f = resolveFile(file);
		if (f != null)
			return new FileInputStream(f);
		return null;
	}

	@Nullable
	private File resolveFile(String path) {
		// A relative path is resolved against the root, and a missing file gives null, so
		// openStream returns null instead of throwing.
		File f = new File(path);
		if (!f.isAbsolute() && getCanonicalFile() != null)
			f = new File(getCanonicalFile(), path);
		if (!f.exists())
			return null;
		return f;
	}

	@Override
	public void populateTree(DefaultTreeModel model, boolean addBasePaths, ProgressMonitor m) {
		File f = getCanonicalFile();
		if (f == null)
			return;
		
		addDirectory(f, (ClassTreeNode) model.getRoot(), model, addBasePaths, m);
	}
	
	private void addDirectory(File dir, ClassTreeNode parent, DefaultTreeModel model, boolean addBasePaths, ProgressMonitor m) {
		// listFiles returns null when the path is not a readable directory, and such a path is
		// skipped.
		File[] child = dir.listFiles();
		if (child == null)
			return;
		
		for (File f : child) {
			// A cancel stops this level, and each enclosing level stops at its own next check.
			if (m != null && m.isCanceled())
				break;
			
			if (f.isDirectory()) {
				// The directory node is added before recursing and removed afterwards if nothing
				// was placed under it. Because subdirectories are pruned first, a branch that
				// holds only empty folders disappears entirely.
				ClassTreeNode node = findOrAddNode(f.getName(), parent, true, model, addBasePaths);
				addDirectory(f, node, model, addBasePaths, m);
				if (node.getChildCount() == 0) {
					// directory node was added but no classes were found below it
					int idx = parent.getIndex(node);
					parent.remove(node);
					// A model event is sent only when addBasePaths is false; otherwise the node is
					// just detached.
					if (!addBasePaths)
						model.nodesWereRemoved(parent, new int[] { idx }, new Object[] { node });
				}
			} else if (f.getName().toLowerCase().endsWith(".class")) {
				// A class file becomes a leaf named without its suffix.
				String entryName = stripClassSuffix(f.getName(), true);
				findOrAddNode(entryName, parent, false, model, addBasePaths);
			}
		}
	}
	
	private void collectClasses(File dir, List<ClassEntry> result, String relPath, boolean onlyClasses) {
		File[] child = dir.listFiles();
		if (child == null)
			return;
		
		for (File f : child) {
			// At the root this is empty; below it, for a relPath of "a/b", it is "a/b/".
			String path = relPath.length() == 0 ? "" : (relPath + "/");
			if (f.isDirectory()) {
				collectClasses(f, result, path + f.getName(), onlyClasses);
			} else {
				// When onlyClasses is false, every file is listed, not just class files.
				if (!onlyClasses || f.getName().toLowerCase().endsWith(".class")) {
					String name = stripClassSuffix(path + f.getName(), onlyClasses);
					result.add(new ClassEntry(this, f.getPath(), name));
				}
			}
		}
	}
	
	@Override
	public @NotNull String getName() {
		if (getCanonicalFile() == null)
			return "";
		return super.getName();
	}
	
	@Override
	protected InputStream openModuleInfoStream() {
		File dir = getCanonicalFile();
		if (dir != null) {
			// module-info.class is looked up directly in the root directory.
			File info = new File(dir, "module-info.class");
			if (info.exists()) {
				try {
					return new FileInputStream(info);
				} catch (FileNotFoundException e) {
					return null;
				}
			}
		}
		return null;
	}

}
