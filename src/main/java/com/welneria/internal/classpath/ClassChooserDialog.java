/*
 * Lets the user pick one class, or a package if allowPackages is set, from a tree filled from a
 * ClassSource, and reports the pick as a slash-separated path. The dialog listens to its current
 * source, but onFilterChange only raises flags. The actual rescan is put off until the dialog is
 * next shown, where refreshIfNeeded runs it inside a ProgressDialog. A full rescan fills a fresh
 * model and swaps it in through the TreeSearchField; a partial one refills the model the tree
 * already shows. The tree selection drives whether the getSelectedItems() component is enabled,
 * and initDialog stores the path that getSelectedPath returns.
 */
package com.welneria.internal.classpath;

import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.ProgressDialog;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.TreeUtils;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.quicksearch.FilteredTree;
import com.welneria.internal.gui.quicksearch.TreeSearchField;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public class ClassChooserDialog extends OptionDialog implements SourceListener, ActionListener {
	/**
	 * These sizes are returned by getAddDescription and getBaseHeight.
	 */
	private static final int MIN_WIDTH = 450;
	private static final int MIN_HEIGHT = 450;
	
	public static final Icon REFRESH_ICON = CommonIcons.loadIcon("refresh_16.png");
	
	private static final Icon PACKAGE_ICON = CommonIcons.loadIcon("package_16.png");
	private static final Icon CLASS_ICON = CommonIcons.loadIcon("class_16.png");
	
	private ClassSource classPath;
	
	private JLabel titleLabel;
	private JTree tree;
	private ClassTreeCellRenderer renderer;
	private ThemedScrollPane searchPanel;
	private JButton syncButton;
	private TreeSearchField filterField;
	
	/**
	 * rescanPending asks for a full rebuild of the model, while filterDirty asks for any rescan at
	 * all; rescan clears both, and setClassPath sets both.
	 */
	private boolean rescanPending;
	private boolean filterDirty;
	
	/**
	 * Cleared each time the dialog is shown and set only by initDialog, so it stays null when the
	 * dialog closes any other way.
	 */
	private String selectedPath;
	
	@Nls
	private String title;
	private boolean allowPackages;
	private String description;
	
	public ClassChooserDialog(Window parent, @Nls String title, boolean allowPackages, String description) {
		super(parent);
		this.title = title;
		this.allowPackages = allowPackages;
		this.description = description;
		
		init();
	}
	
	@Override
	protected String getHelpKey() {
		return description;
	}

	@Override
	protected String getDialogTitle() {
		return allowPackages ? SwingMessages.getMessage("select.class.or.package.title") : SwingMessages.getMessage("select.class.title");
	}
	
	@Override
	protected JComponent getAddActionName() {
		// Two columns: the title spans the first row, the scroll pane grows beside the tree
		// toolbar, a hint label goes below, and a new row splits into the filter label and a
		// growing field.
		JPanel p = new JPanel(new MigLayout("insets 0, fill, wrap", "[grow]1[]", "[]rel[grow]rel[]"));
		p.add(titleLabel, "spanx");
		p.add(searchPanel, "grow");
		p.add(TreeUtils.createTreeToolBar(tree), "aligny top");
		
		JLabel l = new JLabel(SwingMessages.getMessage("tree.start.search.label"));
		l.setEnabled(false);
		p.add(l);
		p.add(new JLabel(SwingMessages.getMessage("filter.label")), "newline, split 2");
		p.add(filterField, "growx");
		
		return p;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The sync button forces a full rebuild.
		if (e.getSource() == syncButton)
			rescan(true);
	}
	
	@Override
	public void onFilterChange(FilterEvent e) {
		// Any filter change marks the tree dirty, but only events that require a rescan also
		// request a full rebuild; both wait until the next setVisible(true).
		filterDirty = true;
		if (e.requiresRescan())
			rescanPending = true;
	}
	
	@Override
	public void setVisible(boolean b) {
		if (b) {
			// Reset before showing so an earlier pick is not reported if this showing ends without
			// initDialog.
			selectedPath = null;
			refreshIfNeeded();
			tree.requestFocusInWindow();
		}
		super.setVisible(b);
	}

	public String getSelectedPath() {
		return selectedPath;
	}
	
	public void setClassPath(ClassSource cp) {
		// An equal source is ignored, so the listener is not added twice and the tree is not reset
		// needlessly.
		if (cp != null && cp.equals(classPath))
			return;
		if (classPath != null)
			classPath.removeListener(this);
		this.classPath = cp;
		if (cp != null)
			cp.addListener(this);
		
		// Both flags are set so the next showing rebuilds from the new source; reloadTree empties
		// the visible tree right away.
		rescanPending = filterDirty = true;
		reloadTree();
	}

	public ClassSource getClassPath() {
		return classPath;
	}
	
	public ClassTreeCellRenderer getRenderer() {
		return renderer;
	}
	
	public void reloadTree() {
		// The tree is null until onAdd has created the components.
		if (tree != null)
			applyModel(new DefaultTreeModel(new ClassTreeNode()));
	}

	private void applyModel(DefaultTreeModel model) {
		// Order matters: the search field gets the source model first, the tree then shows the
		// field's filtered display model, and the filter is reapplied to that model.
		filterField.setTreeModel(model);
		tree.setModel(filterField.getDisplayTreeModel());
		filterField.applyFilter();
	}
	
	@Override
	protected int getAddDescription() {
		return MIN_WIDTH;
	}

	@Override
	protected int getBaseHeight() {
		return MIN_HEIGHT;
	}
	
	@Override
	protected void onAdd() {
		super.onAdd();
		
		titleLabel = new JLabel(title);
		// The same model goes to both the FilteredTree and the TreeSearchField.
		DefaultTreeModel model = new DefaultTreeModel(new ClassTreeNode());
		tree = new FilteredTree(model);
		renderer = new ClassTreeCellRenderer();
		renderer.setPackageIcon(PACKAGE_ICON);
		renderer.setClassIcon(CLASS_ICON);
		tree.setCellRenderer(renderer);
		// The root is an empty placeholder node, so it is hidden and its children get expand
		// handles.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		searchPanel = new ThemedScrollPane(tree);
		
		// Matching is case-sensitive, anchored at the start of a name, and allows wildcards.
		filterField = new TreeSearchField(tree, model, null);
		filterField.setFromStart(true);
		filterField.setCaseSensitive(true);
		filterField.setWildcardEnabled(true);
		
		syncButton = new JButton(SwingMessages.getMessage("synchronize.action"), REFRESH_ICON);
	}
	
	@Override
    protected void addExtraButtons(JPanel panel) {
        super.addExtraButtons(panel);
        
        // The height is fixed to the standard button height, and the size group keeps it the same
        // as the other buttons.
        panel.add(syncButton, "tag left, h " + UiDefaults.buttonHeight + "!, sgy buttons");
    }
	
	@Override
    protected void addListeners() {
        super.addListeners();

        // set default button to disabled
        getSelectedItems().setEnabled(false);

        // Every selection change re-checks whether the current node can be accepted.
        tree.addTreeSelectionListener((TreeSelectionEvent e) -> updateOkButton());

        // check for double click
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click acts only on the node that is already selected and acceptable,
                // with the same effect as confirming the dialog.
                if (e.getClickCount() == 2 && isClassClick(e))
                    initDialog();
            }
        });

        syncButton.addActionListener(this);
    }
	
	private void refreshIfNeeded() {
		// For example, a filter change that needs no rescan calls rescan(false), which refills the
		// current model instead of building a new one.
		if (filterDirty)
			rescan(rescanPending);
	}
	
	private boolean isClassClick(MouseEvent e) {
		TreePath p = tree.getPathForLocation(e.getX(), e.getY());
		TreePath sel = tree.getSelectionPath();
		// getPathForLocation gives null when the click misses every row, and that never equals a
		// non-null selection.
		if (sel == null || !sel.equals(p))
			return false;
		
		ClassTreeNode n = (ClassTreeNode) sel.getLastPathComponent();
		// A package node counts only when allowPackages is set.
		return allowPackages || !n.isPackage();
	}
	
	private void updateOkButton() {
		TreePath p = tree.getSelectionPath();
		boolean enable = false;
		if (p != null) {
			ClassTreeNode n = (ClassTreeNode) p.getLastPathComponent(); 
			// This uses the same acceptance rule as isClassClick.
			enable = allowPackages || !n.isPackage();
		}
		getSelectedItems().setEnabled(enable);
	}

	@Override
	protected void initDialog() {
		// build the selected path
		StringBuilder path = new StringBuilder();
		
		TreePath p = tree.getSelectionPath();
		if (p != null) {
			// start at 1 because root node shouldn't appear in path
			for (int i = 1; i < p.getPathCount(); i++) {
				if (path.length() > 0)
					path.append('/');
				// For a selection root > com > acme > Foo, the path count is 4, and components 1
				// to 3 give "com/acme/Foo".
				path.append(p.getPathComponent(i).toString());
			}
		}
		// With no selection, this is an empty string, not null.
		selectedPath = path.toString();
		
		super.initDialog();
	}

	private void rescan(boolean rebuildModel) {
		final CancelFlag cancelFlag = new CancelFlag();
		// The tree's current model is the search field's display model, so a partial rescan fills
		// that model in place.
		final DefaultTreeModel newModel = rebuildModel ? new DefaultTreeModel(new ClassTreeNode()) : (DefaultTreeModel) tree.getModel();
		Runnable r = () -> {
			// With no source set, the task does nothing and the tree is left as it is.
			if (classPath != null)
				classPath.populateTree(newModel, rebuildModel, cancelFlag);
		};
		ProgressDialog dlg = new ProgressDialog(BaseFrame.getCurrentWindow(), SwingMessages.getMessage("please.wait.title"), 
				false, SwingMessages.getMessage("scanning.classpath.label"), 
				null, true, null, r);
		// Canceling sets the flag that populateTree receives as its progress monitor.
		dlg.setCancelAction(() -> cancelFlag.setCanceled(true));
		dlg.setIndeterminate(true);
		dlg.setVisible(true);
		
		// The new model is applied only after setVisible(true) on the progress dialog returns.
		if (rebuildModel)
			applyModel(newModel);
		expandSingleChild((DefaultMutableTreeNode) newModel.getRoot());
		
		rescanPending = filterDirty = false;
	}

	private void expandSingleChild(DefaultMutableTreeNode n) {
		// The walk goes down while a node has exactly one child. For root > com > acme > {A, B},
		// it expands com/acme. If the root has zero children or more than one, the root path
		// itself is expanded.
		while (n.getChildCount() == 1)
			n = (DefaultMutableTreeNode) n.getChildAt(0);
		tree.expandPath(new TreePath(n.getPath()));
	}
	
}
