package com.install4j.gui.views.variables.editor;

import com.install4j.config.ProjectConfig;
import com.install4j.config.variable.Variable;
import com.install4j.gui.views.tree2.NamedTreeNode;

/**
 * Tree node that wraps one variable config and keeps the node's label and the config's name in
 * step.
 */
public abstract class VariableNode<C extends Variable> extends NamedTreeNode {
    private C config;

    protected VariableNode(C config) {
        // The label starts as the config's name; a null config throws here.
        super(config.getName());
        this.config = config;
    }

    @Override
    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
        // Any change to the user object renames the config through toString, so an inline rename
        // in the tree edits the config directly.
        config.setName(userObject.toString());
    }

    public C getConfig() {
        return config;
    }

    @Override
    public void applyConfig(ProjectConfig config, boolean value) {
        super.applyConfig(config, value);
        // The parameter hides the field, so this.config refers to the wrapped variable.
        this.config.setRoot(config, value);
    }
}
