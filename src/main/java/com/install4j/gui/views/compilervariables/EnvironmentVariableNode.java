/*
 * Tree node for one environment variable, drawn with the runtime-environment icon and given a
 * fixed description that explains it is replaced at compile time.
 */
package com.install4j.gui.views.compilervariables;

import com.welneria.internal.annotations.Localized;
import com.install4j.config.variable.VariableKind;
import com.install4j.config.variable.VariableMetadata;
import com.install4j.gui.views.variables.VariableTreeNode;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class EnvironmentVariableNode extends VariableTreeNode {
    public EnvironmentVariableNode(VariableMetadata variable) {
        super(variable);
    }

    /**
     * Expects the base label to begin with the four-character "env." prefix that
     * CompilerVariablesTree adds, so a base label "env.HOME" displays as "HOME".
     */
    @Override
    public String toString() {
        // Display the variable name without the "env." prefix
        return super.toString().substring("env.".length());
    }

    @Override
    public Icon getIcon() {
        return VariableKind.RUNTIME_ENVIRONMENT.getIcon();
    }

    @Override
    @Localized
    @NotNull
    public String getDescription() {
        return "The environment variable value will be replaced at compile time and not at runtime.";
    }

}
