/*
 * Dialog that hosts a VariablesPane for editing installer variables. setBindingTitle hands the
 * binding to the pane's InstallerVariablesView and appends the binding's toString, in quotes, to
 * the dialog title. The binding must therefore not be null.
 */
package com.install4j.gui.views.installervariables;

import com.install4j.config.actions.ApplicationConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.variables.editor.AbstractVariablesDialog;
import com.install4j.gui.views.variables.editor.AbstractVariablesPane;

import java.awt.Window;

public class VariablesDialog extends AbstractVariablesDialog {
    public VariablesDialog(ProjectFrame projectFrame, Window window) {
        super(projectFrame, window);
    }

    public void setBindingTitle(ApplicationConfig binding) {
        ((InstallerVariablesView) this.getSelector().getTree()).setBinding(binding);
        // Example: a binding whose toString is X gives the title followed by For "X".
        this.setTitle(this.getDialogTitle() + " For \"" + binding.toString() + "\"");
    }

    /**
     * Empties the variables tree; showing the dialog again reads it from the binding.
     */
    public void reset() {
        this.getSelector().discardContent();
    }

    @Override
    protected AbstractVariablesPane createPane() {
        return new VariablesPane(this.getFrame(), this);
    }
}
