package com.install4j.gui.views.tree2;

import com.welneria.internal.gui.TreeUtils;
import com.install4j.config.ProjectConfig;

import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Model of an AbstractTreeEditor under an invisible named root. rebuild reads the nodes from the
 * configuration and prepareNewNode writes the tree back into it; getNodeName and createNode make
 * the nodes for entries that the editor adds.
 */
public abstract class DefinitionTreeModel extends DefaultTreeModel {

    private AbstractTreeEditor context;

    protected DefinitionTreeModel(AbstractTreeEditor context) {
        super(new NamedTreeNode2(""));
        this.context = context;
    }

    /**
     * Reads the whole tree from the configuration.
     */
    public abstract void rebuild();

    /**
     * Writes the tree back into the configuration.
     */
    public abstract void prepareNewNode();

    /**
     * The default name of a new node for the given entry; null stands for a folder.
     */
    protected abstract String getNodeName(Object config);

    /**
     * Creates the node for the given entry with the given name; null stands for a folder.
     */
    protected abstract BaseTreeNode createNode(String name, Object config);

    protected AbstractTreeEditor getContext() {
        return context;
    }

    public NamedTreeNode2 getRootNode() {
        return (NamedTreeNode2) root;
    }

    protected ProjectConfig getConfiguration() {
        return getContext().getFrame().initWindow();
    }

    /**
     * The name with the given index appended, for the index-th node of that name; the first keeps
     * the bare name.
     */
    protected String withIndexSuffix(String name, int index) {
        return index > 1 ? (name + " " + index) : name;
    }

    /**
     * Whether a direct child of the parent has the given name. excludeConfig is not looked at here;
     * subclasses use it to skip the entry being renamed.
     */
    public boolean hasChildNamed(NamedTreeNode2 parent, String name, Object excludeConfig) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
            if (name.equals(getName(child))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first of name, name 2, name 3 ... that no child of the parent has.
     */
    public String createUniqueName(NamedTreeNode2 parent, String name) {
        int index = 1;
        String candidate = withIndexSuffix(name, index);
        while (hasChildNamed(parent, candidate, null)) {
            candidate = withIndexSuffix(name, ++index);
        }
        return candidate;
    }

    /**
     * The folder for a path with '/' as separator, below the root; folders that do not exist yet
     * are created. With isFolder false the last segment names a leaf and is left out.
     */
    public NamedTreeNode2 findNode(String path, boolean isFolder) {
        NamedTreeNode2 current = getRootNode();
        if (path == null) {
            return current;
        }
        if (!isFolder) {
            int index = path.lastIndexOf('/');
            path = index > -1 ? path.substring(0, index) : "";
        }
        StringTokenizer tokenizer = new StringTokenizer(path, "/");
        while (tokenizer.hasMoreTokens()) {
            String segment = tokenizer.nextToken();
            NamedTreeNode2 child = findFolder(current, segment);
            if (child == null) {
                child = new NamedTreeNode2(segment);
                current.add(child);
            }
            current = child;
        }
        return current;
    }

    private NamedTreeNode2 findFolder(NamedTreeNode2 parent, String name) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            Object child = parent.getChildAt(i);
            if (child instanceof NamedTreeNode2 && name.equals(((NamedTreeNode2) child).getName())) {
                return (NamedTreeNode2) child;
            }
        }
        return null;
    }

    private static String getName(DefaultMutableTreeNode node) {
        if (node instanceof NamedNode) {
            return ((NamedNode) node).getName();
        } else if (node instanceof NamedTreeNode2) {
            return ((NamedTreeNode2) node).getName();
        }
        Object userObject = node.getUserObject();
        return userObject == null ? null : userObject.toString();
    }

    /**
     * Reports the last child of the parent as inserted, after it has been added directly.
     */
    protected void onNodeInserted(BaseTreeNode parentNode) {
        nodesWereInserted(parentNode, new int[] {parentNode.getChildCount() - 1});
    }

    /**
     * Repaints every node, for example after the entries behind them have changed.
     */
    public void refreshAllNodes() {
        Enumeration enumeration = getRootNode().preorderEnumeration();
        while (enumeration.hasMoreElements()) {
            nodeChanged((DefaultMutableTreeNode) enumeration.nextElement());
        }
    }

    /**
     * A name typed into the tree is trimmed and the change is written back.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        super.valueForPathChanged(path, newValue.toString().trim());
        getContext().markModified();
    }

    public void expandAll() {
        TreeUtils.expandAll(getContext().getTree());
    }
}
