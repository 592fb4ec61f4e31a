/*
 * A tree model that fills its root with one VariableTreeNode per entry of
 * VariableResolver.LAUNCHER_VARIABLES, in that collection's iteration order and without nesting.
 */
package com.install4j.gui.views.launcher.variables;

import com.welneria.internal.gui.tree2.NamedNode;
import com.install4j.config.VariableResolver;
import com.install4j.config.variable.VariableMetadata;
import com.install4j.gui.views.variables.VariableTreeModel;
import com.install4j.gui.views.variables.VariableTreeNode;

public class LauncherVariableTree extends VariableTreeModel {

    public LauncherVariableTree(LauncherRuntimeView view) {
        super(view);
    }

    @Override
    protected void loadNodes() {
        // The cast assumes the base model's root is a NamedNode. Each call appends nodes and does
        // not clear the root first.
        NamedNode root = (NamedNode) this.root;
        for (VariableMetadata variableMetadata : VariableResolver.LAUNCHER_VARIABLES) {
            root.add(new VariableTreeNode(variableMetadata));
        }
    }
}
