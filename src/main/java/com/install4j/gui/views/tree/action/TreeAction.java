/*
 * Base for tree editor actions: it holds the editor each action acts on.
 */
package com.install4j.gui.views.tree.action;

import com.welneria.internal.gui.ButtonAction;
import com.install4j.gui.views.tree2.AbstractTreeEditor;

public abstract class TreeAction extends ButtonAction {
    private AbstractTreeEditor owner;

    /**
     * The owner is stored as given, with no null check.
     */
    protected TreeAction(AbstractTreeEditor owner) {
        this.owner = owner;
    }

    /**
     * Returns the owner passed to the constructor.
     */
    protected AbstractTreeEditor getButtonSize() {
        return owner;
    }
}
