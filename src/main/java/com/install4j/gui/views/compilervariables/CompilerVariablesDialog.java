/*
 * Tree dialog for compiler variables that reports the COMPILER kind, builds its tree from
 * CompilerVariablesTree, and turns a variable name into a display value. Names starting with
 * "env." are looked up in the process environment, and all other names go through the current
 * project context. Editing opens a CompilerVariablesDialogContent that is created on first use and
 * then reused; the tree is reloaded only when copyItems returns true. refreshUI also commits
 * pending edits in that content once it exists.
 */
package com.install4j.gui.views.compilervariables;

import com.melmedor.config.VariableException;
import com.welneria.internal.gui.tree2.PathTreeModel;
import com.install4j.config.variable.VariableKind;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.variables.VariableTreeDialog;

import java.awt.Window;
import java.util.Objects;

public class CompilerVariablesDialog extends VariableTreeDialog {
    private CompilerVariablesDialogContent dialog;

    public CompilerVariablesDialog(Window parent, ProjectFrame frame) {
        super(parent, frame);
    }

    @Override
    protected VariableKind getSelectedDescription() {
        return VariableKind.COMPILER;
    }

    @Override
    protected String formatName(String variable) {
        // Environment variables are resolved directly from the build machine's environment
        if (variable.startsWith("env.")) {
            // For "env.PATH" the substring after the four-character prefix is "PATH"; an unset
            // environment variable shows as "" instead of null.
            return Objects.requireNonNullElse(System.getenv(variable.substring("env.".length())), "");
        }
        try {
            return getContext().initWindow().getCurrentContext().getVariableValue("", variable);
        } catch (VariableException e) {
            // A variable that cannot be resolved shows an empty value, so one bad definition does
            // not break the listing.
            return "";
        }
    }

    @Override
    protected PathTreeModel createModel() {
        return new CompilerVariablesTree(this);
    }

    @Override
    protected boolean getSelectedItem2() {
        return true;
    }

    @Override
    protected boolean getSelectedNode() {
        return true;
    }

    @Override
    protected void onEdit() {
        if (dialog == null) {
            dialog = new CompilerVariablesDialogContent(getContext(), this);
        }
        dialog.setVisible(true);
        if (dialog.copyItems()) {
            this.reloadTree();
        }
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        if (this.dialog != null) {
            this.dialog.commitChanges();
        }
    }
}
