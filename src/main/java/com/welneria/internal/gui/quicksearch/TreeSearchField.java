/*
 * A filter field for a JTree that wraps the given model in a FilterableTreeModel and shows that
 * display model in the tree, hiding empty parents and matching leaves only. Up and Down in the
 * text field pass focus to the tree, selecting the first visible leaf if nothing is selected yet.
 * After each filter change, a selection whose path is no longer shown is dropped. The tree then
 * either expands every node, for non-empty text, or collapses nodes the NodeFilter rejects while
 * keeping the selected path open.
 */
package com.welneria.internal.gui.quicksearch;

import com.jidesoft.tree.QuickTreeFilterField;
import com.welneria.internal.gui.UiStyles;
import com.jidesoft.tree.FilterableTreeModel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeSearchField extends QuickTreeFilterField {

    /**
     * Decides which nodes collapseUnmatched leaves open and which nodes expandMatches(false)
     * expands; a null filter accepts every node.
     */
    public interface NodeFilter
    {
        public boolean accepts(DefaultMutableTreeNode node);
    }

    private NodeFilter filter;

    public TreeSearchField(JTree tree, TreeModel model, NodeFilter filter)
    {
	super(model);
	this.filter = filter;
	setTree(tree);
	setHideEmptyParentNode(true);
	setMatchesLeafNodeOnly(true);
	setBackground(UiStyles.defaultControlColor());

	getTextField().addKeyListener(new KeyAdapter()
	    {
	    @Override
	    public void keyPressed(KeyEvent e)
	    {
	    super.keyPressed(e);
	    int keyCode = e.getKeyCode();

	    // Only Up and Down are handled, and only while the filtered tree still shows at least one
	    // child of the root.
	    if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_UP)
		{
		FilterableTreeModel model = getDisplayTreeModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		if (model.getChildCount(model.getRoot()) > 0)
		    {
		    // With nothing selected, the first leaf found by following first children is selected;
		    // otherwise the key event is re-dispatched so the tree's own arrow handling moves the
		    // selection.
		    if (tree.getSelectionPath() == null)
		    {
		    TreePath selectionPath = findFirstLeafPath(root
			    , model);
		    tree.expandPath(selectionPath);
		    tree.setSelectionPath(selectionPath);
		    }
		    else
		    tree.dispatchEvent(e);

		    tree.requestFocus();
		    }
		}
	    }
	    });

	tree.setModel(getDisplayTreeModel());
    }

    /**
     * Descends through the first child using the filtered model's counts, so hidden children are
     * skipped, and a node without visible children returns its own path.
     */
    private TreePath findFirstLeafPath(DefaultMutableTreeNode root, FilterableTreeModel model)
    {
	if (model.getChildCount(root) > 0)
	    {
	    return findFirstLeafPath((DefaultMutableTreeNode) model.getChild(root
		    , 0), model);
	    }
	return new TreePath(root.getPath());
    }

    @Override
    public void applyFilter(String text)
    {
	super.applyFilter(text);

	JTree tree = getTree();
	// If any node on the selected path was filtered out, the selection cannot be shown and is
	// cleared.
	if (hasHiddenAncestor(tree.getSelectionPath()))
	    {
	    tree.clearSelection();
	    }

	// Text made only of whitespace counts as empty, so it collapses rather than expands.
	if (text.trim().length() > 0)
	    {
	    expandMatches(true);
	    }
	else
	    {
	    collapseUnmatched();
	    }
    }

    private boolean hasHiddenAncestor(TreePath path)
    {
	if (path == null)
	    {
	    return false;
	    }

	FilterableTreeModel model = getDisplayTreeModel();
	Object[] pathChildren = path.getPath();
	// Each parent-child link is checked in the filtered model, where -1 means the child is not
	// shown there: for the path root, A, leaf, with A filtered out, the first link fails and the
	// result is true.
	for (int i = 0; i < pathChildren.length - 1; i++)
	    {
	    if (model.getIndexOfChild(pathChildren[i], pathChildren[i + 1]) == -1)
		{
		return true;
		}
	    }

	return false;
    }

    public void expandMatches(boolean expandAll)
    {
	JTree tree = getTree();
	DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
	// depthFirstEnumeration visits children before their parents, walking the node objects' own
	// children; with expandAll true every node is expanded regardless of the NodeFilter.
	for (Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();)
	    {
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
	    if (!expandAll && !matchesFilter(node))
		continue; // not the node we want

	    TreePath path = new TreePath(node.getPath());
	    tree.expandPath(path);
	    }
    }

    public void collapseUnmatched()
    {
	JTree tree = getTree();
	TreePath selection = tree.getSelectionPath();
	DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
	for (Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();)
	    {
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
	    TreePath path = new TreePath(node.getPath());
	    TreeNode parent = node.getParent();

	    // The root and every strict ancestor of the selection are skipped so the selection stays
	    // visible; with a null filter every node matches and nothing collapses.
	    if (parent == null || isInSelection(path, selection))
		continue;
	    if (!matchesFilter(node))
		{
		tree.collapsePath(path);
		}

	    }
    }

    private boolean matchesFilter(DefaultMutableTreeNode node)
    {
	return (filter == null || filter.accepts(node));
    }

    /**
     * True only when test is a strict ancestor of the selection; the selected path itself returns
     * false, so it can still be collapsed if rejected.
     */
    private boolean isInSelection(TreePath test, TreePath selection)
    {
	if (selection == null || test.equals(selection))
	    {
	    return false;
	    }

	return test.isDescendant(selection);
    }
}
