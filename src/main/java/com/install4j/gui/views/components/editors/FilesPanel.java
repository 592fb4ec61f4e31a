/*
 * Files tab of the component editor: shows the distribution tree as a file tree model whose checks
 * define the component's include set. A mode switch chooses between all files and selected files.
 * Each component gets its own FileTreeModel, cached in a WeakHashMap and rebuilt when the
 * distribution tree has changed since the model was built. Changes from the mode switch and from
 * the file tree both end in applyTreeSelection, which writes the mode and the checked files into
 * the component's include set.
 */
package com.install4j.gui.views.components.editors;

import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.TreeUtils;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.tree.BaseTree;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.config.component.ComponentNode;
import com.install4j.config.files.FileSetDescription;
import com.install4j.gui.views.tree.filesystem.FileTreeModel;
import com.install4j.gui.views.tree.filesystem.FileTreeNode;
import com.install4j.gui.views.tree2.BasePanel;
import com.install4j.gui.views.tree2.NamedTreeNode2;
import com.install4j.gui.views.distfiles.DistributionTreeStep;
import com.install4j.gui.views.components.ComponentPanel;
import com.install4j.gui.views.components.ComponentTree;
import com.install4j.gui.views.fileset.FileSetView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

public class FilesPanel extends BasePanel<ComponentNode, ComponentTree> {

    public static final String FILES_TREE = "filesTree";
    private RadioGroup<FilesMode> modeSelector;

    private FileTreeModel fileTree;
    private BaseTree treeView;
    private ThemedScrollPane scrollPane;

    /**
     * Weak keys let an entry go once its component node is no longer strongly referenced
     * elsewhere.
     */
    private WeakHashMap<ComponentNode, CachedTree> cache = new WeakHashMap<>();

    private static class CachedTree {
        private FileTreeModel tree;
        /**
         * Distribution tree change time at which the model was built.
         */
        private long timestamp;

        private CachedTree(FileTreeModel tree, long timestamp) {
            this.tree = tree;
            this.timestamp = timestamp;
        }
    }

    public FilesPanel(ComponentPanel parent) {
        super(parent);
    }

    @Override
    public void refresh() {
        ComponentNode componentNode = getParentValue();
        loadTree(componentNode);
        modeSelector.selectKey(componentNode.getIncludes().isAll() ? FilesMode.ALL : FilesMode.SELECTED);
    }

    private void loadTree(ComponentNode componentNode) {
        FileSetDescription includes = componentNode.getIncludes();

        FileSetView fileTreeView = getParentFrame().getView(DistributionTreeStep.class).getTree();
        NamedTreeNode2 root = (NamedTreeNode2) fileTreeView.getModel().getRoot();
        long timestamp = fileTreeView.getLastChange();

        // a cached tree model is discarded once the distribution tree has changed since it was built
        CachedTree cachedTree = cache.get(componentNode);
        // Only a strictly older model is discarded: one built at 100 is rebuilt when the last
        // change is 120, but reused when the last change is 100.
        if (cachedTree != null && cachedTree.timestamp < timestamp) {
            cachedTree = null;
        }

        // Must run before fileTree is reassigned: it stores the expanded nodes of the tree view
        // into the model still shown, which is the previously edited component's model.
        collectSelectedPaths();

        boolean reload = cachedTree == null;
        if (reload) {
            FileTreeModel fileList = new FileTreeModel(getParentFrame(), new FilesModifiedListener(), true, true);
            cachedTree = new CachedTree(fileList, timestamp);
            cache.put(componentNode, cachedTree);
        }

        fileTree = cachedTree.tree;
        treeView.setModel(fileTree);
        fileTree.setTree(treeView);
        if (reload) {
            // A new model is filled asynchronously from the include set and the distribution root;
            // a cached model is only reapplied to the view.
            fileTree.reloadAsync(includes, root, true, null, false);
        } else {
            fileTree.applyTree((FileTreeNode) null);
        }
    }

    private void collectSelectedPaths() {
        List<TreePath> paths = TreeUtils.getExpandedPaths(treeView);
        List<FileTreeNode> nodes = new ArrayList<>();
        for (TreePath path : paths) {
            nodes.add((FileTreeNode) path.getLastPathComponent());
        }
        fileTree.setExpandedNodes(nodes);
    }

    private void applyTreeSelection() {
        FileSetDescription includes = getParentValue().getIncludes();
        // The include set is updated in place: the all flag comes from the radio choice, then the
        // checked files are synced from the model.
        includes.setAll(modeSelector.isKeySelected(FilesMode.ALL));
        fileTree.syncFileSets(includes);
        modified();
    }

    @Override
    protected void initState() {
        super.initState();
        modeSelector = new RadioGroup<>(FilesMode.values());

        // An initial model exists from the start, so the first collectSelectedPaths call has a
        // model to write into.
        fileTree = new FileTreeModel(getParentFrame(), new FilesModifiedListener(), true, true);
        treeView = new BaseTree(fileTree);
        treeView.setName(FILES_TREE);
        fileTree.setTree(treeView);
        treeView.setRootVisible(false);
        treeView.setShowsRootHandles(true);
        scrollPane = new ThemedScrollPane(treeView);
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        modeSelector.addToPanelDefault(this);
        add(scrollPane, "grow, pushy");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        modeSelector.addActionListener(e -> applyTreeSelection());
        // The tree view is bound to the toggle state of the SELECTED radio button.
        UiStyles.bindToggleEnabledState(treeView, modeSelector.getButton(FilesMode.SELECTED));
    }

    private class FilesModifiedListener implements ModifiedListener {
        @Override
        public void modified() {
            // File tree edits take the same path as a mode change.
            applyTreeSelection();
        }
    }

    private enum FilesMode {
        ALL("All files in the distribution tree"),
        SELECTED("Selected files:");

        private String description;

        FilesMode(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
