/*
 * Serves classes from a jar file. It can be limited to entries under pathPrefix, and that prefix
 * is removed from the names it reports. setPath opens a JarFile that stays open for lookups and
 * streams until close(). iterateClasses and populateTree each open their own JarFile for one pass
 * and close it afterwards. An entry counts as a class when it is not a directory and sits under
 * the prefix, and, when only classes are wanted, when its name ends in .class in any letter case.
 */
package com.welneria.internal.classpath;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.NotNull;

public class ClassPathEntry extends ModuleSource {

	private JarFile jarFile;
	/**
	 * The empty default covers the whole jar; with a prefix of "lib/", the entry "lib/a/B.class"
	 * is found as a.B.
	 */
	private String pathPrefix = "";

	public String getPathPrefix() {
		return pathPrefix;
	}

	public void setPathPrefix(String pathPrefix) {
		this.pathPrefix = pathPrefix;
	}

	@Override
	public void setPath(String path) {
		super.setPath(path);
		
		// A failure to open the jar is swallowed; with jarFile null, getName returns an empty
		// string and the lookups return null.
		File f = getCanonicalFile();
		if (f != null) {
			try {
				jarFile = new JarFile(f, false);
			} catch (IOException ignore) {
			}
		}
	}

	@Override
	public @NotNull String getName() {
		if (jarFile == null)
			return "";
		return super.getName();
	}
	
	@Override
	protected InputStream openModuleInfoStream() {
		if (jarFile == null)
			return null;
		// module-info.class is looked up at the jar root, without pathPrefix.
		ZipEntry ze = jarFile.getEntry("module-info.class");
		if (ze != null) {
			try {
				return jarFile.getInputStream(ze);
			} catch (IOException ignore) {
			}
		}
		return null;
	}

	@Override
	public ClassEntry findClass(String className) {
		File f = getCanonicalFile();
		if (f == null)
			return null;

		if (jarFile == null)
			return null;

		// For example, a prefix of "lib/" and the name "a.B" give "lib/a/B.class".
		String lookupName = pathPrefix + className.replace('.', '/') + ".class";
		ZipEntry ze = jarFile.getJarEntry(lookupName);
		if (ze != null)
			return new ClassEntry(this, f.getPath() + "!" + lookupName, className);
		return null;
	}

	@NotNull
	@Override
	public Iterator<ClassEntry> iterateClasses(boolean onlyClasses) {
		File f = getCanonicalFile();
		if (f == null)
			return Collections.emptyIterator();

		// The entries are gathered into a list before the jar is closed, so the iterator does not
		// depend on an open file; an IOException part-way returns what was gathered so far.
		List<ClassEntry> result = new LinkedList<ClassEntry>();
		try {
			JarFile jar = new JarFile(f, false);
			for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements();) {
				JarEntry e = en.nextElement();
				if (isClassEntry(e, onlyClasses))
					result.add(new ClassEntry(this, e.getName(), stripClassSuffix(e.getName(), onlyClasses)));
			}
			jar.close();
		} catch (IOException ignore) {
		}
		return result.iterator();
	}

	@Override
	public InputStream openStream(String file) throws IOException {
		if (file == null)
			return null;
		
		// Everything up to and including the first '!' is dropped, so both the "jar!entry" form
		// and a bare entry name work.
		int pos = file.indexOf('!');
		if (pos > -1)
			file = file.substring(pos + 1);

		if (jarFile == null)
			return null;
		
		ZipEntry ze = jarFile.getJarEntry(file);
		if (ze == null)
			return null;
		return jarFile.getInputStream(ze);
	}

	@Override
	public void populateTree(DefaultTreeModel model, boolean addBasePackages, ProgressMonitor m) {
		File f = getCanonicalFile();
		if (f == null)
			return;

		JarFile jar;
		try {
			jar = new JarFile(f, false);
			for (Enumeration<?> en = jar.entries(); en.hasMoreElements();) {
				// Cancellation is checked before each entry; nodes added before a cancel stay in
				// the model.
				if (m != null && m.isCanceled())
					return;
				JarEntry e = (JarEntry) en.nextElement();
				if (isClassEntry(e, true))
					addPathToTree(stripClassSuffix(e.getName(), true), model, addBasePackages);
			}
			jar.close();
		} catch (IOException ignore) {
		}
	}

	private void addPathToTree(String path, DefaultTreeModel model, boolean addBasePackages) {
		// Backslashes are normalised first. Every segment except the last becomes a package node,
		// so "a/b/C" gives packages a and b and class C.
		String[] parts = path.replace('\\', '/').split("/");
		ClassTreeNode node = (ClassTreeNode) model.getRoot();

		for (int i = 0; i < parts.length; i++) {
			node = findOrAddNode(parts[i], node, i < (parts.length - 1), model, addBasePackages);
		}
	}

	@Override
	public void close() {
		if (jarFile != null) {
			try {
				jarFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected String stripClassSuffix(String path, boolean onlyClasses) {
		// The prefix is cut by length alone, which relies on isClassEntry having accepted only
		// names that start with it.
		String name = super.stripClassSuffix(path, onlyClasses);
		return name.substring(pathPrefix.length());
	}

	private boolean isClassEntry(JarEntry e, boolean onlyClasses) {
		// The name is lowercased, so ".CLASS" is also accepted.
		return !e.isDirectory() && e.getName().startsWith(pathPrefix) && 
				(!onlyClasses || e.getName().toLowerCase().endsWith(".class"));
	}
}
