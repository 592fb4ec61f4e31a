/*
 * Two-way mapping between the project's component configuration and the Swing tree model. rebuild
 * reads the nested component list into FolderTreeNode and ItemNode objects. prepareNewNode writes
 * the current tree structure back, first into each folder's child list and then into the top-level
 * component list. createNode and getNodeName supply the node and its default name when a component
 * or folder is added.
 */
package com.install4j.gui.views.components;

import com.install4j.config.FilesConfig;
import com.install4j.config.component.ComponentNode;
import com.install4j.config.component.ConfigNode;
import com.install4j.config.component.FolderNode;
import com.install4j.gui.views.configtree.nodes.FolderTreeNode;
import com.install4j.gui.views.configtree.nodes.ItemNode;
import com.install4j.gui.views.tree2.AbstractTreeEditor;
import com.install4j.gui.views.tree2.BaseTreeNode;
import com.install4j.gui.views.tree2.DefinitionTreeModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ComponentTreeModel extends DefinitionTreeModel {
    public ComponentTreeModel(AbstractTreeEditor parentController) {
        super(parentController);
    }

    @Override
    public void rebuild() {
        // Old children are cleared so the tree reflects only the current configuration; the
        // structure change event lets the view reload before all rows are expanded.
        getRootNode().removeAllChildren();
        buildTree(getConfig().getComponents(), getRootNode());
        nodeStructureChanged(root);
        expandAll();
    }

    /**
     * Recursive: folders become FolderTreeNodes whose subtrees are built from the folder's
     * children, and components become leaf ItemNodes. Any other ConfigNode type is left out of the
     * tree.
     */
    private void buildTree(List<ConfigNode> nodes, BaseTreeNode parent) {
        for (ConfigNode node : nodes) {
            if (node instanceof FolderNode) {
                FolderNode folderNode = (FolderNode) node;
                FolderTreeNode configNode = new FolderTreeNode(folderNode);
                parent.add(configNode);
                buildTree(folderNode.getChildren(), configNode);
            } else if (node instanceof ComponentNode) {
                ItemNode child = new ItemNode((ComponentNode) node);
                parent.add(child);
            }
        }
    }

    @Override
    public void prepareNewNode() {
        // Folder child lists are written before the top-level list, and the recursion covers
        // nested folders, so the whole configuration matches the tree's current order.
        applyChildLists(getRootNode());
        List<ConfigNode> components = collectChildComponents(getRootNode());
        getConfig().setComponents(components);
    }

    private void applyChildLists(BaseTreeNode parent) {
        Enumeration enumeration = parent.children();
        while (enumeration.hasMoreElements()) {
            BaseTreeNode child = (BaseTreeNode) enumeration.nextElement();
            if (child instanceof FolderTreeNode) {
                FolderTreeNode folderNode = (FolderTreeNode) child;
                List<ConfigNode> nodes = collectChildComponents(folderNode);
                folderNode.getConfig().setChildren(nodes);
                applyChildLists(folderNode);
            }
        }
    }

    /**
     * Only direct children are collected, in tree order; nodes other than folders and components
     * are ignored.
     */
    private List<ConfigNode> collectChildComponents(BaseTreeNode parent) {
        List<ConfigNode> nodes = new ArrayList<>();
        Enumeration children = parent.children();
        while (children.hasMoreElements()) {
            BaseTreeNode child = (BaseTreeNode) children.nextElement();
            if (child instanceof FolderTreeNode) {
                nodes.add(((FolderTreeNode) child).getConfig());
            } else if (child instanceof ItemNode) {
                nodes.add(((ItemNode) child).getComponent());
            }
        }
        return nodes;
    }

    @Override
    protected String getNodeName(Object newData) {
        if (newData instanceof ComponentNode) {
            ComponentNode componentNode = (ComponentNode) newData;
            return componentNode.getName(false);
        }
        // Any non-component data yields the fixed folder name.
        return "New Component Folder";
    }

    @Override
    protected BaseTreeNode createNode(String nodeName, Object newData) {
        if (newData instanceof ComponentNode) {
            ComponentNode config = (ComponentNode) newData;
            config.setName(nodeName);
            return new ItemNode(config);
        } else {
            FolderNode folderNode = new FolderNode(getContext().getFrame().initWindow());
            folderNode.setName(nodeName);
            return new FolderTreeNode(folderNode);
        }
    }

    private FilesConfig getConfig() {
        return getContext().getFrame().initWindow().getComponentsSection();
    }

}
