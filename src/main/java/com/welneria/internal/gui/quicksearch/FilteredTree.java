/*
 * Runs a quick search over every node of a tree in preorder and selects the first node whose
 * rendered texts match the query. A search starts from the last match, or from the current
 * selection if there is none. NEXT and PREVIOUS first step one node forward or back. Nodes marked
 * as SearchExcludedNode are skipped. Text is read from the renderer component through
 * CellValueHolder, so only what the renderer shows can match. A hit updates the renderer context,
 * repaints the old row, expands the new path and selects it.
 */
package com.welneria.internal.gui.quicksearch;

import java.awt.Component;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree which highlights nodes that match the quick search query.
 */
public class FilteredTree extends QuickSearchTree implements QuickSearchListener, QuickSearchTarget {

	private QuickSearch handler;
	private TreePath matchPath;

	public FilteredTree(TreeModel newModel) {
		super(newModel);
		
		handler = new QuickSearch(this);
		addKeyListener(handler.getNavigator());
		
		setCellRenderer(new QuickSearchTreeRenderer());
	}
	
	public FilteredTree() {
		this(new DefaultTreeModel(new DefaultMutableTreeNode()));
	}
	
	public QuickSearch getHandler() {
		return handler;
	}
	
	@Override
	public void startSearch() {
		handler.beginSearch(this);
	}
	
	@Override
	public void activateSearch() {
		setSelectionDisabled(true);
	}

	@Override
	public boolean search(CellContext query, SearchCommand command) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
		
		TreePath selected = getSelectionPath();
		// The user's selected node becomes the starting point when no match exists yet.
		if (matchPath == null && selected != null)
			matchPath = selected;
		
		// With neither a match nor a selection, the root itself is the first node tested.
		DefaultMutableTreeNode curNode = matchPath == null ? root : (DefaultMutableTreeNode)matchPath.getLastPathComponent();
		
		if (command == SearchCommand.QUICKSEARCH_NEXT)
			curNode = curNode.getNextNode();
		else if (command == SearchCommand.QUICKSEARCH_PREVIOUS)
			curNode = curNode.getPreviousNode();
		
		if (searchNodes(curNode, query, command))
			return true;
		
		// that was a normal search and we should wrap around:
		if (command == SearchCommand.QUICKSEARCH_NORMAL && matchPath != null)
			if (searchNodes(root, query, command))
				return true;
		
		if (command != SearchCommand.QUICKSEARCH_NORMAL)
			return true;
		
		return false;
	}
	
	@Override
	public void deactivateSearch() {
		getSearchRenderer().clearContext();
		
		if (matchPath != null)
			repaintRow(matchPath);
		
		matchPath = null;
		
		setSelectionDisabled(false);
	}
	
	private String[] getNodeTexts(DefaultMutableTreeNode node) {
		// Renders the node unselected, collapsed, as a leaf, on row 0 and without focus, only to
		// read its texts.
		Component d = getCellRenderer().getTreeCellRendererComponent(this, node, false, false, false, 0, false);
		
		// If the returned component is the renderer itself or is not a TreeCellRenderer, the texts
		// come from the search renderer. Otherwise they come from the component only if it is a
		// CellValueHolder; if not, the result is null and the node is skipped.
		CellValueHolder holder = d != getSearchRenderer() && d instanceof TreeCellRenderer
					? ((d instanceof CellValueHolder) ? (CellValueHolder) d : null)
					: getSearchRenderer();
		
		return holder == null ? null : holder.getCellTexts();
	}
	
	private CellValueHolder getSearchRenderer() {
		return (CellValueHolder)getCellRenderer();
	}

	/**
	 * Returns null here; subclasses can override it to pass characters to
	 * SearchMatcher.matchesAnyExcluding.
	 */
	protected char[] getSearchChars() {
		return null;
	}
	
	/**
	 * @return 	true if a matching node was found and selected,
	 * 			false otherwise.
	 */
	private boolean searchNodes(DefaultMutableTreeNode curNode, CellContext query, SearchCommand command) {
		TreePath oldPath = matchPath;
		
		while (curNode != null) {
			if (!(curNode instanceof SearchExcludedNode)) {
				String[] texts = getNodeTexts(curNode);
				if (texts != null && SearchMatcher.matchesAnyExcluding(texts, getSearchChars(), query)) {
					matchPath = new TreePath(curNode.getPath());
					return selectPath(oldPath);
				}
			}
			
			// PREVIOUS walks preorder backward and every other command walks forward, until the
			// traversal returns null past either end.
			if (command == SearchCommand.QUICKSEARCH_PREVIOUS) {
				curNode = curNode.getPreviousNode();
			} else {
				curNode = curNode.getNextNode();
			}
		}
		
		return false;
	}
	
	private boolean selectPath(TreePath oldPath) {
		getSearchRenderer().setContext(handler.getSearchResult(), matchPath);
		if (oldPath != null)
			repaintRow(oldPath);

		makeVisible(matchPath);
		
		// If the path still has no row after makeVisible, nothing is selected and false is
		// returned. By then matchPath and the renderer context already point at the new node.
		if (getRowForPath(matchPath) == -1)
			return false;
		
		setSelectionPath(matchPath);
		scrollPathToVisible(matchPath);
		
		return true;
	}
	
	/**
	 * Only the bounds of that one row are repainted; a path without a row (-1) is ignored.
	 */
	private void repaintRow(TreePath path) {
		int row = getRowForPath(path);
		if (row > -1)
			repaint(getRowBounds(row));
	}

}
