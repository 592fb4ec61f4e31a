/*
 * Runs a quick search over the direct children of the root of a tree table and highlights and
 * selects the matching child. The constructor creates the QuickSearch handler and sends this
 * component's key events to its navigator. The handler then calls startSearch, activateSearch,
 * search and deactivateSearch. Each search starts from the last match's index among its siblings,
 * so results move through the root's children in order. On a hit, the matched path goes to the
 * cell renderer and the old and new nodes are reported changed so they repaint.
 */
package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.treetable2.AbstractTreeTable;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree Table which highlights top-level nodes that match the quick search query.
 */
public abstract class AbstractQuickSearchTree extends AbstractTreeTable implements QuickSearchListener, QuickSearchTarget {

	private QuickSearch handler;
	
	/**
	 * Path of the last matched root child, or null after deactivateSearch. The index of its node
	 * picks where the next search starts.
	 */
	private TreePath matchPath;

	public AbstractQuickSearchTree(TreeModel dm) {
		this(dm, true);
	}
	
	protected AbstractQuickSearchTree(TreeModel treeTableModel, boolean disabledPainted) {
		super(treeTableModel, disabledPainted);
		
		handler = new QuickSearch(this);
		addKeyListener(handler.getNavigator());
		
		setCellRenderer(new QuickSearchTreeRenderer());
	}
	
	public QuickSearch init() {
		return handler;
	}
	
	@Override
	public void startSearch() {
		handler.beginSearch(this);
	}
	
	@Override
	public void activateSearch() {
		// Selection stays disabled until deactivateSearch, which turns it back on.
		setSelectionDisabled(true);
	}

	@Override
	public boolean search(CellContext query, SearchCommand command) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
		int childCount = root.getChildCount();
		
		int first = 0;
		// Example: with five children and the last match at index 3, NEXT scans only index 4.
		// PREVIOUS scans 2, 1 and 0 backward, since last becomes 0. NORMAL scans 3 and 4, then
		// wraps to 0..2.
		int last = childCount;
		if (matchPath != null) {
			TreeNode node = (TreeNode)matchPath.getLastPathComponent();
			first = node.getParent().getIndex(node);
			
			if (command == SearchCommand.QUICKSEARCH_NEXT && first < childCount-1) {
				first++;
			}
			else if (command == SearchCommand.QUICKSEARCH_PREVIOUS && first > 0) {
				first--;
				last = 0;
			}
		}
		
		if (searchRange(query, first, last))
			return true;
		
		// that was a normal search and we should wrap around:
		if (command == SearchCommand.QUICKSEARCH_NORMAL && first > 0)
			if (searchRange(query, 0, first))
				return true;
		
		// NEXT and PREVIOUS report success even when nothing further matched, so matchPath and the
		// selection stay on the current match.
		if (command != SearchCommand.QUICKSEARCH_NORMAL)
			return true;
		
		return false;
	}
	
	private boolean searchRange(CellContext query, int from, int to) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
		if (root.getChildCount() == 0)
			return false;
		
		TreePath oldPath = matchPath;
		
		// When to is not above from, the loop runs backward and includes to. For example, from 2
		// to 0 visits 2, 1 and 0.
		boolean forward = to > from;
		int increment = forward ? 1 : -1;
		
		for (int j=from; forward? j < to : j >= to; j+=increment) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)root.getChildAt(j);
			
			if (SearchMatcher.matches(SearchMatcher.getNodeText(child, getCellRenderer(), this), query)) {
				matchPath = new TreePath(child.getPath());
				
				((CellValueHolder) getCellRenderer()).setContext(query, matchPath);
				
				// The previous match is reported changed so it repaints now that the renderer
				// context points at the new path.
				if (oldPath != null)
					((DefaultTreeModel)getModel()).nodeChanged((TreeNode)oldPath.getLastPathComponent());
				
				
				showMatch();
				
				return true;
			}
		}
		
		return false;
	}
	
	private void showMatch() {
		((CellValueHolder) getCellRenderer()).setContext(handler.getSearchResult(), matchPath);
		// The parents are expanded first so the match has a row to select and scroll to.
		makeVisible(matchPath);
		setSelectionPath(matchPath);
		scrollPathToVisible(matchPath);
		
		((DefaultTreeModel)getModel()).nodeChanged((TreeNode)matchPath.getLastPathComponent());
	}

	@Override
	public void deactivateSearch() {
		((CellValueHolder) getCellRenderer()).clearContext();
		
		if (matchPath != null)
			((DefaultTreeModel)getModel()).nodeChanged((TreeNode)matchPath.getLastPathComponent());
		
		matchPath = null;
		
		// Selection is enabled again only after the renderer context and the last match have been
		// cleared.
		setSelectionDisabled(false);
	}

}
