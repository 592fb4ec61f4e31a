/*
 * Keeps a tree model in which variables are grouped under category nodes, and converts between
 * that tree and the owner view's variable list. rebuild reads the list from the owner's container
 * and adds a node for each variable under the node that findNode returns for its category. It then
 * fires one structure change and expands the tree. collectVariables walks the tree in preorder and
 * refills a list with configs, taking each category from the parent node's path. Naming and
 * duplicate checks for new nodes go through getNodeName, withIndexSuffix and hasChildNamed.
 */
package com.install4j.gui.views.variables.editor;

import com.install4j.config.variable.Variable;
import com.install4j.config.variable.VariableMetadata;
import com.install4j.gui.views.tree2.AbstractTreeEditor;
import com.install4j.gui.views.tree2.BaseTreeNode;
import com.install4j.gui.views.tree2.DefinitionTreeModel;
import com.install4j.gui.views.tree2.NamedTreeNode2;

import java.util.Enumeration;
import java.util.List;

public abstract class AbstractVariableTreeController<C extends Variable> extends DefinitionTreeModel {
    protected AbstractVariableTreeController(AbstractVariablesView<C> owner) {
        super(owner);
    }

    protected AbstractVariablesView<C> getOwnerEditor() {
        // Uses super.getContext rather than getContext: the override at the end of this class
        // delegates back here, so calling it would recurse without end.
        return (AbstractVariablesView) super.getContext();
    }

    @Override
    public void rebuild() {
        // Clearing first makes rebuild replace the tree rather than merge into it; with a null
        // list only the empty root remains.
        getRootNode().removeAllChildren();
        List<C> variables = getVariables();
        if (variables != null) {
            for (C variable : variables) {
                // Nodes are appended in list order, so variables that share a category keep their
                // list order under that category node.
                NamedTreeNode2 child = findNode(variable.getCategory(), true);
                child.add(createNode(variable));
            }
        }
        nodeStructureChanged(root);
        expandAll();
    }

    protected abstract VariableNode<C> createNode(Object variableConfig);

    protected abstract C createConfig(BaseTreeNode node);

    @Override
    public void prepareNewNode() {
        // The list passed is the owner container's own list, so it is cleared and refilled in
        // place from the current tree.
        collectVariables(getVariables());
    }

    public void collectVariables(List<C> list) {
        // Clears the caller's list before filling it, so anything it held is lost; a null list
        // throws here.
        list.clear();
        Enumeration enumeration = getRootNode().preorderEnumeration();
        while (enumeration.hasMoreElements()) {
            BaseTreeNode node = (BaseTreeNode) enumeration.nextElement();
            if (node instanceof VariableNode) {
                C config = createConfig(node);
                NamedTreeNode2 parent = (NamedTreeNode2) node.getParent();
                // The category written back comes from the parent node's path joined with '/', so
                // moving a node in the tree changes its category on the next collect.
                config.setCategory(parent.getPathName(1, '/'));
                list.add(config);
            }
        }
    }

    public List<C> getVariables() {
        return getOwnerEditor().getVariableContainer().getVariables();
    }

    @Override
    protected String getNodeName(Object userObject) {
        // A null user object comes from a new category; createNode below makes a plain
        // NamedTreeNode2 in that case.
        if (userObject == null) {
            return "New category";
        }
        // A non-null user object is cast to VariableMetadata, so any other type throws here; an
        // empty name falls back to the default below.
        String name = ((VariableMetadata) userObject).getName();
        if (name.isEmpty()) {
            return "variable";
        }
        return name;
    }

    @Override
    protected String withIndexSuffix(String name, int index) {
        // Index 1 keeps the plain name and later indexes are appended directly, e.g. ("variable",
        // 2) gives "variable2".
        return index > 1 ? (name + index) : name;
    }

    @Override
    protected BaseTreeNode createNode(String name, Object config) {
        if (config == null) {
            return new NamedTreeNode2(name);
        }
        VariableNode abstractNode = createNode(config);
        if (name != null) {
            // On a VariableNode, setUserObject also renames the wrapped config.
            abstractNode.setUserObject(name);
        }
        return abstractNode;
    }

    @Override
    public boolean hasChildNamed(NamedTreeNode2 parent, String name, Object excludeConfig) {
        // With a config to exclude, the check ignores the parent and scans every variable in the
        // tree. The config's own node is skipped by identity, so keeping a variable's current name
        // passes.
        if (excludeConfig != null) {
            // variable names must be unique across all categories
            Enumeration enumeration = getRootNode().preorderEnumeration();
            while (enumeration.hasMoreElements()) {
                BaseTreeNode node = (BaseTreeNode) enumeration.nextElement();
                if (node instanceof VariableNode) {
                    VariableNode variableNode = (VariableNode) node;
                    if (name.equals(variableNode.getConfig().getName()) && variableNode.getConfig() != excludeConfig) {
                        return true;
                    }
                }
            }
            return false;
        }
        // Without a config to exclude, only the given parent's children are checked, which applies
        // to category names.
        return super.hasChildNamed(parent, name, null);
    }

    @Override
    protected AbstractTreeEditor getContext() {
        return getOwnerEditor();
    }
}
