/*
 * A variable tree dialog fixed to launcher runtime variables. createModel supplies a
 * LauncherVariableTree bound to this view, and getSelectedDescription reports the LAUNCHER_RUNTIME
 * kind. isReadOnly answers true, formatName returns null for every path, and both selection hooks
 * answer false.
 */
package com.install4j.gui.views.launcher.variables;

import com.welneria.internal.gui.tree2.PathTreeModel;
import com.install4j.config.variable.VariableKind;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.variables.VariableTreeDialog;

import java.awt.Window;

public class LauncherRuntimeView extends VariableTreeDialog {
    public LauncherRuntimeView(Window window, ProjectFrame frame) {
        super(window, frame);
    }

    @Override
    protected VariableKind getSelectedDescription() {
        return VariableKind.LAUNCHER_RUNTIME;
    }

    @Override
    protected String formatName(String path) {
        return null;
    }

    @Override
    protected PathTreeModel createModel() {
        return new LauncherVariableTree(this);
    }

    @Override
    protected boolean getSelectedItem2() {
        return false;
    }

    @Override
    protected boolean getSelectedNode() {
        return false;
    }

    @Override
    protected boolean isReadOnly() {
        return true;
    }
}
