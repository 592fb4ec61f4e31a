/*
 * Supplies the pane of the compiler-variables edit dialog: createPane returns a
 * CompilerVariablesRoot bound to this dialog's frame, and passes the dialog itself as the pane's
 * ModifiedListener parent.
 */
package com.install4j.gui.views.compilervariables;

import com.welneria.internal.gui.BaseDialog;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.variables.editor.AbstractVariablesDialog;
import com.install4j.gui.views.variables.editor.AbstractVariablesPane;

public class CompilerVariablesDialogContent extends AbstractVariablesDialog {
    public CompilerVariablesDialogContent(ProjectFrame frame, BaseDialog parent) {
        super(frame, parent);
    }

    @Override
    protected AbstractVariablesPane createPane() {
        return new CompilerVariablesRoot(getFrame(), this);
    }
}
