/*
 * Editable tree view of user-defined compiler variables, backed by the compiler-variable table of
 * the project's applications section. It marks itself as the COMPILER kind, reports the predefined
 * compiler variable names as system names, and leaves node creation to CompilerVariablesTreeModel.
 * It also contributes an extra "Add Compiler Variable" action. getRootConfig returns a new
 * Variable built from the current project on every call.
 */
package com.install4j.gui.views.compilervariables;

import com.install4j.config.VariableResolver;
import com.install4j.config.variable.Variable;
import com.install4j.config.variable.VariableContainer;
import com.install4j.config.variable.VariableKind;
import com.install4j.config.variable.VariableTable;
import com.install4j.gui.views.tree2.DefinitionEditorPanel;
import com.install4j.gui.views.tree2.DefinitionTreeModel;
import com.install4j.gui.views.tree.action.NewEntryAction;
import com.install4j.gui.views.tree.action.NodeAction;
import com.install4j.gui.views.variables.editor.AbstractVariablesView;

import java.util.List;

public class CompilerVariablesView extends AbstractVariablesView<Variable> {

    public CompilerVariablesView(DefinitionEditorPanel parent) {
        super(parent);
    }

    @Override
    public VariableKind getVariableType() {
        return VariableKind.COMPILER;
    }

    public VariableTable getCompilerConfig() {
        return getFrame().initWindow().getApplicationsSection().getCompilerVariables();
    }

    @Override
    protected DefinitionTreeModel createModel() {
        return new CompilerVariablesTreeModel(this);
    }

    @Override
    protected List<String> getSystemVariableNames() {
        return VariableResolver.COMPILER_VARIABLE_NAMES;
    }

    @Override
    protected NodeAction createExtraAction() {
        return new AddCompilerVariableAction(this);
    }

    @Override
    protected String getDefaultName() {
        return "compilerVariables";
    }

    @Override
    protected Variable getRootConfig() {
        return new Variable(getFrame().initWindow());
    }

    @Override
    public VariableContainer getVariableContainer() {
        return getCompilerConfig();
    }

    private class AddCompilerVariableAction extends NewEntryAction {
        public AddCompilerVariableAction(CompilerVariablesView compilerVariablesView) {
            super(compilerVariablesView);
            // Only the label and tooltip are set here; creating the new entry is left to
            // NewEntryAction.
            this.putValue(NAME, "Add Compiler Variable");
            this.putValue(SHORT_DESCRIPTION, "Add a compiler variable to the tree of compiler variables");
        }
    }
}
