/*
 * Component tree shown beside the editor cards. It supplies the model, the renderer, the labels
 * and an extra Add Component action to the generic config tree panel, and it acts as the
 * id-visibility provider for its own renderer. getComponentNodes flattens the current tree into
 * the component list that the dependency editor works on.
 */
package com.install4j.gui.views.components;

import com.install4j.config.component.ComponentNode;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.configtree.nodes.ItemNode;
import com.install4j.gui.views.tree2.BaseTreeNode;
import com.install4j.gui.views.tree2.ConfigTreePanel;
import com.install4j.gui.views.tree2.DefinitionTreeModel;
import com.install4j.gui.views.tree2.StyledTreeCellRenderer2;
import com.install4j.gui.views.tree.action.NewEntryAction;
import com.install4j.gui.views.tree.action.NodeAction;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;

public class ComponentTree extends ConfigTreePanel implements IdVisibilityProvider {

    public ComponentTree(ComponentSelectionPanel panel) {
        super(panel);
    }

    @Override
    protected boolean shouldRegisterListener() {
        return true;
    }

    @Override
    protected String getItemLabel(boolean uppercase) {
        return uppercase ? "components" : "component";
    }

    @Override
    protected String getDefaultName() {
        return "components";
    }

    @Override
    public void rebuildTree() {
        // Creates a fresh component node for the current project window and hands it to addEntry
        // with a null second argument.
        ComponentNode rootNode = new ComponentNode(getFrame().initWindow());
        addEntry(rootNode, null);
    }

    @Override
    protected DefinitionTreeModel createModel() {
        return new ComponentTreeModel(this);
    }

    @Override
    protected StyledTreeCellRenderer2 createRenderer() {
        return new ComponentTreeRenderer(this, this);
    }

    public List<ComponentNode> getComponentNodes() {
        // A new list is built on every call, so callers may remove entries without touching the
        // tree.
        List<ComponentNode> result = new ArrayList<>();
        // Pre-order walk over the whole model: folder nodes are skipped but their descendants are
        // visited, so for root → folder F → [C1], C2 the result is [C1, C2].
        Enumeration enumeration = ((BaseTreeNode) getModel().getRoot()).preorderEnumeration();
        while (enumeration.hasMoreElements()) {
            BaseTreeNode baseTreeNode = (BaseTreeNode) enumeration.nextElement();
            if (baseTreeNode instanceof ItemNode) {
                ItemNode node = (ItemNode) baseTreeNode;
                result.add(node.getComponent());
            }
        }
        return result;
    }

    @Override
    protected NodeAction createExtraAction() {
        return new AddComponentAction(this);
    }

    @Override
    protected boolean isNameOptional() {
        return true;
    }

    private static class AddComponentAction extends NewEntryAction {
        public AddComponentAction(ComponentTree tree) {
            super(tree);
            putValue(Action.NAME, "Add Component");
            putValue(Action.SHORT_DESCRIPTION, "Add an installation components to the component tree");
        }
    }
}
