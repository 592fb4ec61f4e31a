/*
 * Shows a project's configuration as a filterable tree in a dialog and returns the component the
 * user picks. onAdd must run before anything else uses the tree: it builds the model, then the
 * filter field over it, then the tree over the filter's display model, then the scroll pane.
 * setSelected rebuilds the model for a project and restores the tree state that setVisible(false)
 * saved under that project's file. Typing a non-blank filter expands every node, and clearing it
 * collapses top-level nodes that do not hold the selection. Double-clicks and selection changes go
 * through addMenuEntries, which decides whether the current node is usable.
 */
package com.install4j.gui.views.configtree;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.TreeFilterField;
import com.welneria.internal.gui.TreeUtils;
import com.melmedor.config.ConfigComponent;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.jidesoft.tree.FilterableTreeModel;
import com.jidesoft.tree.QuickTreeFilterField;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public abstract class AbstractConfigTreePanel<M extends ConfigTreeModel<ProjectConfig>> extends OptionDialog implements IdVisibilityProvider {

    /**
     * Saved expansion and selection state per project file. setVisible(false) writes an entry for
     * the current project, setSelected reads it back, and reset empties the map.
     */
    private Map<File, TreeUtils.TreeSelectionState> viewStates = new HashMap<File, TreeUtils.TreeSelectionState>();

    private M model;
    private ConfigTree tree;
    private ThemedScrollPane scrollPane;
    private TreeFilterField filterField;
    private ProjectConfig selectedConfig;

    protected AbstractConfigTreePanel(Window parentDialog) {
        super(parentDialog);
    }

    protected abstract M createListView();

    protected abstract boolean addMenuEntries(ConfigComponent configComponent);

    protected abstract boolean canShow();

    @Override
    public abstract boolean isShowIds();

    /**
     * Returns the tree's selected component after showing the dialog, or null when copyItems
     * returns true; the result may itself be null if nothing, or a label node, is selected.
     */
    public ConfigComponent showDialog() {
        setVisible(true);
        if (!copyItems()) {
            return getSelectedItem3();
        }
        return null;
    }

    protected ConfigTree createTree() {
        return new ConfigTree(getFilterTreeModel(), this);
    }

    protected FilterableTreeModel getFilterTreeModel() {
        return filterField.getDisplayTreeModel();
    }

    protected M getModel() {
        return model;
    }

    protected ConfigTree getTree() {
        return tree;
    }

    protected JScrollPane getScrollPane2() {
        return scrollPane;
    }

    protected QuickTreeFilterField getFilterField() {
        return filterField;
    }

    /**
     * The model is rebuilt before the saved state is restored, because ConfigTreePathMapper
     * resolves the stored paths against the new nodes. A null config leaves the tree empty and
     * restores nothing.
     */
    protected void setSelected(ProjectConfig selectedConfig) {
        this.selectedConfig = selectedConfig;
        model.rebuild(selectedConfig);
        try {
            tree.updateUI();
        } catch (Throwable e) {
        }
        if (selectedConfig != null) {
            File vmFile = selectedConfig.getFile();
            TreeUtils.TreeSelectionState viewState = viewStates.get(vmFile);
            if (viewState != null) {
                viewState.restore(tree, new ConfigTree.ConfigTreePathMapper());
            }
        }
        updateButtonState();
    }

    /**
     * Forgets every saved view state and shows an empty tree.
     */
    public void reset() {
        viewStates.clear();
        setSelected((ProjectConfig) null);
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        // The model must exist before the filter field wraps it, and the tree must come after the
        // filter field because createTree reads the filter's display model.
        model = createListView();
        filterField = new TreeFilterField(model) {
            @Override
            public void applyFilter(String text) {
                super.applyFilter(text);
                // Whitespace-only text counts as cleared, so "  " collapses the tree the same way
                // "" does.
                if (text.trim().length() > 0) {
                    AbstractConfigTreePanel.this.expandAll();
                } else {
                    AbstractConfigTreePanel.this.collapseUnselected();
                }
            }
        };
        // Parents with no matching descendant are hidden, and a matching node keeps all of its
        // children visible.
        filterField.setHideEmptyParentNode(true);
        filterField.setKeepAllChildren(true);
        tree = createTree();
        filterField.setTree(tree);
        scrollPane = new ThemedScrollPane(tree);
    }

    /**
     * The enumeration is depth-first, so children come before their parents, and each collapsed
     * path on the way is expanded.
     */
    private void expandAll() {
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
        Enumeration e = rootNode.depthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.nextElement();
            TreePath path = new TreePath(treeNode.getPath());
            if (!tree.isExpanded(path)) {
                tree.expandPath(path);
            }
        }
    }

    /**
     * Only the root's direct children are looked at. With root/A/B selected, A stays open and
     * every other top-level node is collapsed; if A itself is selected, A is collapsed too.
     */
    private void collapseUnselected() {
        TreePath selectedPath = tree.getSelectionPath();
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
        Enumeration e = rootNode.children();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.nextElement();
            TreePath path = new TreePath(treeNode.getPath());
            if (!isBelowSelection(path, selectedPath)) {
                tree.collapsePath(path);
            }
        }
    }

    /**
     * True only when selectedPath lies strictly under path. It is false with no selection and
     * false when the two paths are equal.
     */
    private boolean isBelowSelection(TreePath path, TreePath selectedPath) {
        if (selectedPath == null) {
            return false;
        }
        if (path.equals(selectedPath)) {
            return false;
        }
        return path.isDescendant(selectedPath);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click on a node is handled only after the tree has reported its
                // selection, so getSelectedConfig reads the clicked node.
                if (e.getClickCount() == 2) {
                    ConfigComponent selectedConfigObject = tree.getSelectedConfig();
                    // A double-click acts only on a node that addMenuEntries accepts, and never
                    // while the application is busy.
                    if (addMenuEntries(selectedConfigObject)) {
                        if (!Application2.getInstance().isBusy()) {
                            initDialog();
                        }
                    }
                }
            }
        });
        // Each selection change re-evaluates whether the component returned by getSelectedItems is
        // enabled.
        tree.addTreeSelectionListener(e -> {
            updateButtonState();
        });
    }

    protected TreeUtils.TreeSelectionState getViewState() {
        return tree.getViewState();
    }

    protected ConfigComponent getSelectedItem3() {
        return tree.getSelectedConfig();
    }

    private void updateButtonState() {
        // Enabled exactly when addMenuEntries accepts the current selection, which may be null.
        getSelectedItems().setEnabled(addMenuEntries(tree.getSelectedConfig()));
    }

    @Override
    public void setVisible(boolean visible) {
        // The filter is cleared before canShow is checked, so it is emptied even when canShow
        // refuses and the dialog stays hidden.
        if (visible) {
            filterField.setText("");
            if (!canShow()) {
                return;
            }
        } else if (selectedConfig != null) {
            // On hide, the current tree state is stored under the project's file so the next
            // setSelected with the same file can restore it.
            viewStates.put(selectedConfig.getFile(), getViewState());
        }
        super.setVisible(visible);
    }

}
