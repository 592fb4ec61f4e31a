/*
 * Shared base for coupling tree nodes: it ties each toggle node to its CouplingTree and makes each
 * node supply the id stored when it is checked.
 */
package com.install4j.gui.views.installer.beaninfos.customizer.coupling;

import com.welneria.internal.gui.tree.ProjectTreeModel;
import com.welneria.internal.gui.tree.ToggleTreeNode;

import javax.swing.tree.DefaultTreeModel;

public abstract class CouplingNode extends ToggleTreeNode {

    protected CouplingNode(CouplingTree tree, boolean checked) {
        super(tree, checked);
    }

    public CouplingTree getCouplingTree() {
        return (CouplingTree) super.getTree();
    }

    public abstract String getComponentId();

    /**
     * Both accessors return the same CouplingTree, which serves as the node's project tree and its
     * Swing tree model.
     */
    @Override
    public ProjectTreeModel getTree() {
        return getCouplingTree();
    }

    @Override
    public DefaultTreeModel getModel() {
        return getCouplingTree();
    }
}
