/*
 * Builds the read-only tree of compiler variables. Unless hidden, it adds the predefined system
 * variables and the environment variables. It then adds the base project's own variables and a
 * "Merged variables" folder that holds the variables of merged projects. Merged projects are
 * walked recursively, so nested merges show up as nested folders, and folders that would stay
 * empty are left out. getNodeLabel maps known folder titles to their help text and returns an
 * empty string for any other path.
 */
package com.install4j.gui.views.compilervariables;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.tree2.LabelNode;
import com.welneria.internal.gui.tree2.NamedNode;
import com.welneria.internal.gui.tree2.RootNode;
import com.install4j.config.ProjectConfig;
import com.install4j.config.VariableResolver;
import com.install4j.config.settings.MergedProject;
import com.install4j.config.variable.VariableSpec;
import com.install4j.gui.views.variables.VariableTreeModel;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class CompilerVariablesTree extends VariableTreeModel {
    /**
     * Used as a case label in getNodeLabel, while addEnvironmentVariables writes the same title as
     * a literal, so the two strings must stay equal for that folder to get its help text.
     */
    private static final String ENVIRONMENT_VARIABLES_TITLE = "Environment variables";

    public CompilerVariablesTree(CompilerVariablesDialog context) {
        super(context);
    }

    @Override
    protected void loadNodes() {
        // Hiding system variables hides the environment variables as well.
        if (!isHideSystemVariables()) {
            addSystemVariables(VariableResolver.COMPILER_VARIABLES);
            addEnvironmentVariables();
        }
        RootNode rootNode = (RootNode) root;
        addVariables(getBaseConfig(), rootNode);

        // The merged folder is built off the tree and attached only if the recursion gave it at
        // least one child, so a project with no merged variables shows no empty folder.
        LabelNode mergedRoot = new LabelNode("Merged variables", "");
        addChildVariables(getBaseConfig(), mergedRoot);
        if (mergedRoot.getChildCount() > 0) {
            addSorted(mergedRoot, rootNode);
        }
    }

    // Recursively adds the variables of all enabled merged projects
    private void addChildVariables(ProjectConfig baseConfig, NamedNode rootNode) {
        try {
            for (MergedProject mergedProject : baseConfig.getApplicationsSection().getMergedProjects().getProjects()) {
                // A disabled merged project is skipped together with every project it merges in
                // turn.
                if (mergedProject.isEnabled()) {
                    LabelNode projectNode = new LabelNode(mergedProject.getName(false), "");
                    ProjectConfig childConfig = mergedProject.resolveProject();
                    addVariables(childConfig, projectNode);
                    addChildVariables(childConfig, projectNode);
                    // A project folder is attached only when it, or a project nested below it,
                    // contributed at least one node.
                    if (projectNode.getChildCount() > 0) {
                        addSorted((NamedNode) projectNode, rootNode);
                    }
                }
            }
        } catch (IOException e) {
            // An unreadable merged project ends the loop at this level, so later siblings are
            // skipped while folders added earlier stay in the tree.
            e.printStackTrace();
        }
    }

    private void addVariables(ProjectConfig config, NamedNode folderNode) {
        addNodesByPath(config.getApplicationsSection().getCompilerVariables().getVariables(), folderNode);
    }

    private void addEnvironmentVariables() {
        LabelNode envVars = findOrAddFolder("Environment variables", (RootNode) root);
        for (String varName : System.getenv().keySet()) {
            // The "env." prefix lets the dialog's formatName read the value from the process
            // environment, and EnvironmentVariableNode strips it again for display.
            addSorted(new EnvironmentVariableNode(new VariableSpec("env." + varName, "")), envVars);
        }
    }

    @Override
    @Localized
    @NotNull
    protected String getNodeLabel(String path) {
        switch (path) {
            case "Machine-specific variables":
                return "These compiler variables do not depend on the project configuration, but only on the build machine. They are replaced at compile-time, so they do not reflect properties at runtime.";
            case "Project-specific variables":
                return "These compiler variables depend on your project configuration and have values that are valid outside of the context of compiling specific media files.";
            case "Media-specific variables":
                return "These compiler variables depend on the properties of a media file and can only be used in a context where a media file is compiled.";
            case ENVIRONMENT_VARIABLES_TITLE:
                return "Environment variable values will be replaced at compile time and not at runtime.";
            case "System variables":
                return "System variables are pre-defined. You can also add your own compiler variables by clicking on \"Edit\" in the top-right corner. User-defined compiler variables can be overridden externally and for each media file.";
            default:
                return "";
        }
    }

}
