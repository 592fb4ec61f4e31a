/*
 * Tree model behind the coupling customizer. rebuild clears the model and mirrors the form's
 * component tree into ComponentNode and LayoutGroupNode entries, checking those whose id is in the
 * stored list. It then expands every unchecked group that holds a checked child, so stored
 * selections are visible. getCheckedIds walks the tree depth-first and returns the ids in tree
 * order.
 */
package com.install4j.gui.views.installer.beaninfos.customizer.coupling;

import com.welneria.internal.gui.tree.ProjectTreeModel;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.formcomponents.LayoutGroup;
import com.install4j.runtime.installer.frontend.LayoutGroupImpl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class CouplingTree extends ProjectTreeModel {

    private CouplingCustomizer customizer;
    /**
     * Refilled on every rebuild; it holds parents to expand once the structure event has been
     * sent.
     */
    private List<CouplingNode> expandableNodes;

    public CouplingTree(CouplingCustomizer customizer) {
        super(new DefaultMutableTreeNode(), customizer);
        this.customizer = customizer;
        this.expandableNodes = new ArrayList<CouplingNode>();
    }

    /**
     * The expandable list is cleared first so that a previous form's paths are not expanded.
     * Expansion comes after nodeStructureChanged, so the view knows the new nodes by then.
     */
    public void rebuild(List components, List<String> coupledIds) {
        this.expandableNodes.clear();

        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) root;
        rootNode.removeAllChildren();

        addNodes(rootNode, components, coupledIds);

        nodeStructureChanged(rootNode);

        expandNodes();
    }

    private void expandNodes() {
        for (CouplingNode couplingNode : expandableNodes) {
            getTreeView().expandPath(new TreePath(couplingNode.getPath()));
        }
    }

    /**
     * Items that are neither form components nor layout groups are skipped. The holder's own
     * component is skipped too, but a layout group is always added and recursed into.
     */
    private void addNodes(DefaultMutableTreeNode parent, List components, List<String> coupledIds) {
        for (Object component : components) {
            if (component instanceof FormComponent) {
                FormComponent formComponent = (FormComponent) component;
                if (!customizer.isOwnComponent(formComponent)) {
                    // Form components are matched by their environment id, while groups are
                    // matched by LayoutGroupImpl's internal id, the same ids that getComponentId
                    // returns.
                    boolean checked = coupledIds.contains(getFormEnvironment().getId(formComponent));
                    ComponentNode componentNode = new ComponentNode(this, formComponent, checked);
                    parent.add(componentNode);
                    // Called after add, so that getParent already returns the new parent.
                    collectExpandable(componentNode);
                }
            } else if (component instanceof LayoutGroup) {
                LayoutGroupImpl layoutGroup = (LayoutGroupImpl) component;
                boolean checked = coupledIds.contains(layoutGroup.getInternalId());
                LayoutGroupNode layoutGroupNode = new LayoutGroupNode(this, layoutGroup, checked);
                parent.add(layoutGroupNode);
                collectExpandable(layoutGroupNode);

                addNodes(layoutGroupNode, layoutGroup.getChildren(), coupledIds);
            }
        }
    }

    /**
     * Top-level nodes are never collected, because their parent is the plain root. A checked child
     * under a checked parent adds nothing.
     */
    private void collectExpandable(CouplingNode node) {
        if (node.getParent() instanceof CouplingNode) {
            CouplingNode parent = (CouplingNode) node.getParent();
            if (node.isChecked() && !parent.isChecked()) {
                expandableNodes.add(parent);
            }
        }
    }

    public FormEnvironment getFormEnvironment() {
        return customizer.getFormComponent().getFormEnvironment();
    }

    public List<String> getCheckedIds() {
        ArrayList<String> list = new ArrayList<String>();
        collectCheckedIds(list, (DefaultMutableTreeNode) root);
        return list;
    }

    /**
     * Parents are listed before their children, and a checked group and its checked children are
     * all listed. For example, a checked group G with children A (checked) and B gives [G, A].
     */
    private void collectCheckedIds(ArrayList<String> list, DefaultMutableTreeNode parent) {
        Enumeration enumeration = parent.children();
        while (enumeration.hasMoreElements()) {
            CouplingNode node = (CouplingNode) enumeration.nextElement();
            if (node.isChecked()) {
                list.add(node.getComponentId());
            }
            collectCheckedIds(list, node);
        }
    }
}
