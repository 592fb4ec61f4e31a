/*
 * Split pane for compiler variables that pairs a CompilerVariablesView tree with a
 * CompilerVariablesPage property sheet through the createTree and createTreePanel factory hooks.
 * Selecting a variable node shows that node's config in the sheet, and every other node type falls
 * back to the base class handling.
 */
package com.install4j.gui.views.compilervariables;

import com.welneria.internal.util.ModifiedListener;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.tree2.BaseTreeNode;
import com.install4j.gui.views.tree2.ConfigTreePanel;
import com.install4j.gui.views.variables.editor.VariableNode;
import com.install4j.gui.views.variables.editor.VariablePropertySheet;
import com.install4j.gui.views.variables.editor.AbstractVariablesPane;

public class CompilerVariablesRoot extends AbstractVariablesPane {
    public CompilerVariablesRoot(ProjectFrame frame, ModifiedListener parent) {
        super(frame, parent);
    }

    protected CompilerVariablesView createVariablesView() {
        return new CompilerVariablesView(this);
    }

    protected CompilerVariablesPage createCompilerPage() {
        return new CompilerVariablesPage(this);
    }

    @Override
    public void onSelectionChanged(BaseTreeNode node) {
        // The raw VariableNode test matches any variable node, including the CompilerVariableNode
        // instances the tree model creates.
        if (node instanceof VariableNode) {
            showConfig(((VariableNode) node).getConfig());
        } else {
            super.onSelectionChanged(node);
        }
    }

    @Override
    protected VariablePropertySheet createTreePanel() {
        return createCompilerPage();
    }

    @Override
    protected ConfigTreePanel createTree() {
        return createVariablesView();
    }
}
