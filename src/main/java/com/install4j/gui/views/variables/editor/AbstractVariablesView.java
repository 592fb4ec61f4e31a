/*
 * Tree panel that lists the variables of one kind; subclasses supply the kind, the container, the
 * reserved system names and the root config. Inline renames are checked against the variable name
 * rules before the base validation runs. It also installs a variable-specific renderer and a
 * text-field cell editor.
 */
package com.install4j.gui.views.variables.editor;

import com.welneria.internal.gui.TextFieldCellEditor2;
import com.install4j.InstallerGui;
import com.install4j.config.variable.Variable;
import com.install4j.config.variable.VariableContainer;
import com.install4j.config.variable.VariableKind;
import com.install4j.gui.views.tree2.ConfigTreePanel;
import com.install4j.gui.views.tree2.DefinitionEditorPanel;
import com.install4j.gui.views.tree2.NamedTreeNode2;
import com.install4j.gui.views.tree2.StyledTreeCellRenderer2;
import com.install4j.gui.views.tree2.TreeNodeCellEditor;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AbstractVariablesView<C extends Variable> extends ConfigTreePanel {
    protected AbstractVariablesView(DefinitionEditorPanel owner) {
        super(owner);
    }

    public abstract VariableKind getVariableType();

    public abstract VariableContainer<C> getVariableContainer();

    protected abstract List<String> getSystemVariableNames();

    protected abstract C getRootConfig();

    @Override
    protected String getEmptyMessage(boolean editable) {
        return null;
    }

    @Override
    public void rebuildTree() {
        // The tree is rebuilt from the subclass's root config with no parent.
        addEntry(getRootConfig(), null);
    }

    @Override
    protected StyledTreeCellRenderer2 createRenderer() {
        return new VariableTreeCellRenderer(this);
    }

    @Override
    public boolean validate(TextFieldCellEditor2 component, String originalValue, Object editingValue) {
        // The rules check the trimmed text, but the base validation below still receives the
        // original untrimmed value.
        String newValueTrimmed = originalValue.trim();
        // The node being edited decides which rules apply: variable nodes get the name rules,
        // category nodes the reserved-category rule.
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) getTree().getEditingPath().getLastPathComponent();
        if (parentNode instanceof VariableNode) {
            VariableNode variableNode = (VariableNode) parentNode;
            // Passing the node's own config selects the tree-wide check in the controller's
            // hasChildNamed, so a name used in any category is rejected, except the variable's
            // current name.
            if (getModel().hasChildNamed(getModel().getRootNode(), newValueTrimmed, variableNode.getConfig())) {
                showError("A variable with that name already exists.");
                return false;
            }
            // The rules run in order and the first one that fails shows its message and stops the
            // edit.
            if (newValueTrimmed.indexOf('$') > -1 || newValueTrimmed.indexOf('{') > -1 || newValueTrimmed.indexOf('}') > -1) {
                showError("The variable name must not contain the following characters: $ { }");
                return false;
            }
            if (newValueTrimmed.length() == 0) {
                showError("The variable name must not be empty.");
                return false;
            }
            if (getSystemVariableNames().contains(newValueTrimmed)) {
                showError("This name is in conflict with a system variable.");
                return false;
            }
        } else if (parentNode instanceof NamedTreeNode2 && newValueTrimmed.equals("System variables")) {
            showError("User defined variables cannot be placed in the system category.");
            return false;
        }
        return super.validate(component, originalValue, editingValue);
    }

    private void showError(String message) {
        InstallerGui.showInfo(this, message, null, 2);
    }

    @Override
    protected TreeNodeCellEditor.TreeTextFieldCellEditor createCellEditor() {
        return new TreeNodeCellEditor.TreeTextFieldCellEditor(this, false, false);
    }
}
