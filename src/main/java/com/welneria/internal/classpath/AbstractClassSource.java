/*
 * Base for class sources that supply only a name and an iterator of class entries. Filtered
 * listing, default iteration and insertion into a sorted Swing class tree are all built on that
 * iterator. Listener registration and closing do nothing here. Subclasses call findOrAddNode while
 * building the tree, and it keeps folders ahead of childless nodes.
 */
package com.welneria.internal.classpath;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractClassSource implements ClassSource {

	public static final String CLASS_SUFFIX = ".class";
	
	@NotNull
	abstract public String getName();


	/**
	 * Listing stops at cancellation or at the first IOException from the filter, and returns
	 * whatever was collected so far; the entry fetched in the cancelled step is dropped.
	 */
	@Override
	public ClassEntry[] listClasses(@NotNull ClassFilter filter, ProgressMonitor m) {

		List<ClassEntry> entries = new LinkedList<>();
		for (Iterator<ClassEntry> iter = iterateClasses(filter.isClassesOnly()); iter.hasNext(); ) {
			final ClassEntry entry = iter.next();

			if (m!=null && m.isCanceled()) {
				break;
			}

			try {
				if (filter.isIncluded(entry)) {
					entries.add(entry);
				}
			} catch (IOException e) {
				break;
			}
		}

		return entries.toArray(new ClassEntry[0]);
	}


	@NotNull
	abstract public Iterator<ClassEntry> iterateClasses(boolean omitExtension);


	/**
	 * Plain iteration always yields names without the .class suffix.
	 */
	@Override
	@NotNull
	public final Iterator<ClassEntry> iterator() {
		return iterateClasses(true);
	}


	@Override
	public void addListener( SourceListener l ) {
	}


	@Override
	public void removeListener( SourceListener l ) {
	}


	@Override
	public void close() {
	}

	/**
	 * Searches for a child with the given name. If no node is found, a new node is created.
	 * @param model May be null if suppressEvents is true.
	 */
	protected ClassTreeNode findOrAddNode( String name, ClassTreeNode parent,
					boolean folder, DefaultTreeModel model, boolean suppressEvents ) {

		final int n = parent.getChildCount();
		final ClassTreeNode node = new ClassTreeNode( name, folder );
		// Children are scanned in order, e.g. with children [a (folder with kids), X, Z], adding
		// folder "b" lands at index 1 before the first childless node, while adding leaf "Y" skips
		// a, passes X and lands before Z at index 2. Nodes that have children are never compared
		// when adding a leaf.
		for (int i=0;; ++i) {
			if (i == n) {
				insertNode( node, parent, n, model, suppressEvents );
				return node;
			}

			final ClassTreeNode child = (ClassTreeNode) parent.getChildAt(i);
			final String childName = child.toString();
			if (child.getChildCount() == 0 || folder) {
				if (child.getChildCount() == 0 && folder) {
					insertNode( node, parent, i, model, suppressEvents );
					return node;
				}
				else if (name.equals( childName )) {
					return child;
				}

				if (name.compareTo( childName ) < 0) {
					insertNode( node, parent, i, model, suppressEvents );
					return node;
				}
			}
		}
	}


	/**
	 * @param suppressEvents True to prevent events from being fired by the
	 * tree model.
	 */
	private void insertNode( ClassTreeNode node, ClassTreeNode parent, int index, DefaultTreeModel model, boolean suppressEvents ) {
		parent.insert( node, index );
		if (!suppressEvents) {
			model.nodesWereInserted( parent, new int[] { index } );
		}
	}


	/**
	 * The last six characters are cut unchecked, so "Foo.class" becomes "Foo"; callers must only
	 * pass names ending in the suffix.
	 */
	protected String stripClassSuffix( String name, boolean omitExtension ) {
		return omitExtension ? name.substring( 0, name.length()-CLASS_SUFFIX.length() ) : name;
	}

}
