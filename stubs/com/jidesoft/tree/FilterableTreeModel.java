// Stand-in for JIDE Grids' FilterableTreeModel (commercial, not on Maven Central): a view of a tree
// model that shows only the nodes passing a filter, with the ancestors needed to reach them.
// hideEmptyParentNode hides branches without a visible node, keepAllChildren shows every child of a
// matching node, matchesLeafNodeOnly tests only leaves against the filter.
package com.jidesoft.tree;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class FilterableTreeModel implements TreeModel {
    private final EventListenerList listeners = new EventListenerList();
    private final Map<Object, List<Object>> visibleChildren = new IdentityHashMap<>();
    private final TreeModelListener actualListener = new TreeModelListener() {
        @Override
        public void treeNodesChanged(TreeModelEvent e) {
            refresh();
        }

        @Override
        public void treeNodesInserted(TreeModelEvent e) {
            refresh();
        }

        @Override
        public void treeNodesRemoved(TreeModelEvent e) {
            refresh();
        }

        @Override
        public void treeStructureChanged(TreeModelEvent e) {
            refresh();
        }
    };
    private TreeModel actualModel;
    private Predicate<Object> filter;
    private boolean hideEmptyParentNode;
    private boolean keepAllChildren;
    private boolean matchesLeafNodeOnly;

    public FilterableTreeModel(TreeModel actualModel) {
        setActualModel(actualModel);
    }

    public TreeModel getActualModel() {
        return actualModel;
    }

    public void setActualModel(TreeModel actualModel) {
        if (this.actualModel != null) {
            this.actualModel.removeTreeModelListener(actualListener);
        }
        this.actualModel = actualModel;
        if (actualModel != null) {
            actualModel.addTreeModelListener(actualListener);
        }
        refresh();
    }

    /** The filter; null shows every node. */
    public void setFilter(Predicate<Object> filter) {
        this.filter = filter;
        refresh();
    }

    public boolean isFiltered() {
        return filter != null;
    }

    public void setHideEmptyParentNode(boolean hideEmptyParentNode) {
        this.hideEmptyParentNode = hideEmptyParentNode;
    }

    public void setKeepAllChildren(boolean keepAllChildren) {
        this.keepAllChildren = keepAllChildren;
    }

    public void setMatchesLeafNodeOnly(boolean matchesLeafNodeOnly) {
        this.matchesLeafNodeOnly = matchesLeafNodeOnly;
    }

    /** Filters the actual model again and tells the listeners that the whole tree changed. */
    public void refresh() {
        visibleChildren.clear();
        Object root = getRoot();
        if (root != null) {
            collect(root, false);
        }
        TreeModelEvent event = new TreeModelEvent(this, root != null ? new TreePath(root) : null);
        for (TreeModelListener listener : listeners.getListeners(TreeModelListener.class)) {
            listener.treeStructureChanged(event);
        }
    }

    /** Collects the visible children of a node; returns whether the node itself stays visible. */
    private boolean collect(Object node, boolean ancestorMatched) {
        boolean leaf = actualModel.isLeaf(node);
        boolean matched = filter == null || ancestorMatched || ((!matchesLeafNodeOnly || leaf) && filter.test(node));
        List<Object> children = new ArrayList<>();
        int count = actualModel.getChildCount(node);
        for (int i = 0; i < count; i++) {
            Object child = actualModel.getChild(node, i);
            if (collect(child, ancestorMatched || (keepAllChildren && filter != null && matched))) {
                children.add(child);
            }
        }
        visibleChildren.put(node, children);
        if (matched && (leaf || !hideEmptyParentNode || !children.isEmpty() || filter == null)) {
            return true;
        }
        return !children.isEmpty();
    }

    private List<Object> children(Object parent) {
        List<Object> children = visibleChildren.get(parent);
        return children != null ? children : List.of();
    }

    @Override
    public Object getRoot() {
        return actualModel != null ? actualModel.getRoot() : null;
    }

    @Override
    public Object getChild(Object parent, int index) {
        return children(parent).get(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return children(parent).size();
    }

    @Override
    public boolean isLeaf(Object node) {
        return actualModel.isLeaf(node);
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        actualModel.valueForPathChanged(path, newValue);
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        List<Object> children = children(parent);
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) == child) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(TreeModelListener.class, l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(TreeModelListener.class, l);
    }
}
