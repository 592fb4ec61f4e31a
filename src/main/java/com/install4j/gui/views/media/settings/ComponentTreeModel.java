/*
 * Holds a checkable tree of configured components and folders under a blank root node. reload
 * clears the tree, rebuilds it recursively from a ConfigNode list, marks a node checked when its
 * ID is in the given list, and then expands it. getCheckedIds walks the tree back into a flat ID
 * list. Expansion goes through getTreeView(), so a view must be set with setTreeView before reload
 * is called.
 */
package com.install4j.gui.views.media.settings;

import com.welneria.internal.gui.tree.ProjectTreeModel;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.config.component.ConfigNode;
import com.install4j.config.component.FolderNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ComponentTreeModel extends ProjectTreeModel {
    public ComponentTreeModel(ModifiedListener listener) {
        super(new DefaultMutableTreeNode(), listener);
    }

    /**
     * The structure-changed event is fired before expanding, so the view knows the new paths when
     * expandPath asks for them.
     */
    public void reload(List<ConfigNode> components, List<String> checkedIds) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
        root.removeAllChildren();
        addNodes(root, components, checkedIds);
        nodeStructureChanged(root);
        expandVisibleNodes();
    }

    /**
     * The depth-first walk includes the root. The root is not a ComponentTreeNode, so it is always
     * expanded, as is every component and every folder marked as expanded. JTree.expandPath also
     * opens ancestors, so an expanded folder nested inside a collapsed one still forces its parent
     * open.
     */
    private void expandVisibleNodes() {
        Enumeration enumeration = ((DefaultMutableTreeNode) root).depthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) enumeration.nextElement();
            if (!(currentNode instanceof ComponentTreeNode) || !((ComponentTreeNode)currentNode).isCollapsedInitially()) {
                getTreeView().expandPath(new TreePath(currentNode.getPath()));
            }
        }
    }

    /**
     * Recurses only into FolderNode children. Each node's checked state comes from a linear
     * contains() lookup in checkedIds.
     */
    private void addNodes(DefaultMutableTreeNode parentTreeNode,
                          List<ConfigNode> children, List<String> checkedIds) {
        for (ConfigNode config : children) {
            ComponentTreeNode componentTreeNode = new ComponentTreeNode(this, config, checkedIds.contains(config.getId()));
            parentTreeNode.add(componentTreeNode);
            if (config instanceof FolderNode) {
                addNodes(componentTreeNode, ((FolderNode)config).getChildren(), checkedIds);
            }
        }
    }

    public List<String> getCheckedIds() {
        ArrayList<String> list = new ArrayList<String>();
        collectCheckedIds(list, (DefaultMutableTreeNode)root);
        return list;
    }

    /**
     * Visits nodes pre-order: each node comes before its children and siblings keep their order.
     * Folders are always descended into, so a checked child of an unchecked folder is still
     * collected. The cast assumes only reload added children.
     */
    private void collectCheckedIds(ArrayList<String> list, DefaultMutableTreeNode parentNode) {
        Enumeration children = parentNode.children();
        while (children.hasMoreElements()) {
            ComponentTreeNode node = (ComponentTreeNode) children.nextElement();
            ConfigNode config = node.getComponent();
            if (node.isChecked()) {
                list.add(config.getId());
            }
            if (config instanceof FolderNode) {
                collectCheckedIds(list, node);
            }
        }
    }

}
