/*
 * Base action whose default behaviour asks the owning editor to rebuild its tree.
 */
package com.install4j.gui.views.tree.action;

import com.install4j.gui.views.tree2.AbstractTreeEditor;

import java.awt.event.ActionEvent;

public abstract class NodeAction extends TreeAction {
    public NodeAction(AbstractTreeEditor owner) {
        super(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Subclasses that do not override this method inherit the rebuild.
        getButtonSize().rebuildTree();
    }
}
