package com.welneria.internal.classpath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.NotNull;

/**
 * Class source backed by a tree of file nodes. Relative files are resolved
 * against the base directory, if one is set.
 */
public class DirectorySource extends AbstractClassSource  {

	/**
	 * Splits from the root down; for example "a/b/C.class" gives [a, b, C.class].
	 */
	public static List<String> splitPath( File file ) {
		List<String> parts = new LinkedList<>();
		while (file != null) {
			parts.add( 0, file.getName() );
			file = file.getParentFile();
		}
		return parts;
	}



	/**
	 * Returns first child matching the name.
	 */
	public static DefaultMutableTreeNode findChild( DefaultMutableTreeNode node, String name ) {
		final int n = node.getChildCount();
		for (int i=0; i<n; ++i) {
			final DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			if (child.toString().equals( name )) {
				return child;
			}
		}
		return null;
	}



	private DefaultMutableTreeNode rootNode;


	/** May be null. */
	private File baseDir;


	public void setRoot( DefaultMutableTreeNode node ) {
		rootNode = node;
	}


	public void setBaseDir( File file ) {
		baseDir = file;
	}


	/**
	 * Looks up the node of the class file for the given class name. Returns
	 * null if there is no such node or the file cannot be read.
	 */
	@Override
	public ClassEntry findClass( String cls ) {

		// Uses '/' regardless of the platform separator.
		final String target = cls.replace( '.', '/' ) + CLASS_SUFFIX;
		// Each package segment is matched against one tree level, starting below the root.
		List<String> parts = splitPath( new File( target ) );

		DefaultMutableTreeNode node = rootNode;
		for (String part : parts) {
			if ((node = findChild( node, part )) == null) {
				return null;
			}
		}

		// Assumes every node in the tree is a FileNode.
		final File file = ((FileNode) node).getFile();
		// A matching node whose file is missing or unreadable counts as not found.
		if (file != null && file.exists() && file.canRead()) {
			return new ClassEntry( this, file.getPath(), cls );
		}

		return null;
	}


	@Override
	@NotNull
	public Iterator<ClassEntry> iterateClasses( boolean omitExtension ) {
		List<ClassEntry> entries = new LinkedList<ClassEntry>();
		// The list is built in full up front, so later changes to the tree are not seen by this
		// iterator.
		collectClasses( rootNode, entries, "", omitExtension );
		return entries.iterator();
	}


	@Override
	public InputStream openStream( String path ) throws IOException {
		return new FileInputStream( path );
	}


	@Override
	public void populateTree( DefaultTreeModel model, boolean suppressEvents, ProgressMonitor m ) {
		final ClassTreeNode modelRoot = (ClassTreeNode) model.getRoot();
		populateNode( rootNode, modelRoot, model, suppressEvents, m );
	}


	/**
	 * Descends the file tree and adds its folders and classes to the
	 * destination tree. Folders that end up empty are removed again.
	 * @param dest Node in the destination tree.
	 */
	private void populateNode( DefaultMutableTreeNode fileNode, ClassTreeNode dest, DefaultTreeModel model, boolean suppressEvents, ProgressMonitor m ) {
		final int n = fileNode.getChildCount();
		for (int i=0; i<n; ++i) {
			if (m!=null && m.isCanceled()) {
				break;
			}

			final DefaultMutableTreeNode child = (DefaultMutableTreeNode) fileNode.getChildAt(i);
			final File file = ((FileNode) child).getFile();
			// A package folder is added before its contents are known and removed again if nothing
			// is found under it.
			if (file.isDirectory()) {
				final ClassTreeNode packageFolder = findOrAddNode( file.getName(), dest, true, model, suppressEvents );
				populateNode( child, packageFolder, model, suppressEvents, m );
				if (packageFolder.getChildCount() == 0) {
					// The index must be read before remove, because the removal event needs the
					// old position.
					final int index = dest.getIndex( packageFolder );
					dest.remove( packageFolder );
					if (!suppressEvents) {
						model.nodesWereRemoved( dest, new int[] { index }, new Object[] { packageFolder } );
					}
				}
			}
			else if (file.getName().toLowerCase().endsWith( CLASS_SUFFIX )) {
				findOrAddNode( stripClassSuffix( file.getName(), true ), dest, false, model, suppressEvents );
			}
		}
	}


	/**
	 * Descends into each directory and adds a classEntry with the correct
	 * relative path for each file found.
	 * @param list Collects entries.
	 * @param path Current path, separated by '/'.
	 * @param omitExtension True to omit .class extension.
	 */
	private void collectClasses( DefaultMutableTreeNode node, List<ClassEntry> list, String path, boolean omitExtension ) {

		final int n = node.getChildCount();
		for (int i=0; i<n; ++i) {
			final DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			File file = ((FileNode)child).getFile();
			// Relative files are resolved against baseDir; without one they stay relative to the
			// working directory.
			if (file != null && !file.isAbsolute() && baseDir != null) {
				file = new File( baseDir, file.getPath() );
			}

			// At the root, path is empty, so no leading '/' is added.
			String childPath = path.length() == 0 ? "" : path+"/";
			final boolean isFile = file != null && !file.isDirectory();
			if (isFile) {
				// When the extension is kept, files of any type are listed; otherwise only class
				// files are.
				if (omitExtension == false || file.getName().toLowerCase().endsWith( CLASS_SUFFIX )) {
					list.add( new ClassEntry( this, file.getPath(), stripClassSuffix( childPath+file.getName(), omitExtension ) ) );
				}
			}

			// Every child is descended into, files too; a file has no children, so the call does
			// nothing.
			collectClasses( child, list, childPath+(file != null ? file.getName() : child.toString()), omitExtension );
		}
	}
	@NotNull
	@Override
	public String getName() {
		return "";
	}

}
