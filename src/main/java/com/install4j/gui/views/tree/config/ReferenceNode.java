package com.install4j.gui.views.tree.config;

import com.install4j.config.files.VariableEntry;

/**
 * Files or directories given by a compiler variable.
 */
public class ReferenceNode extends ConfigNode {

    public ReferenceNode(VariableEntry config) {
        super(config);
    }

    public VariableEntry getNodeConfig() {
        return (VariableEntry) getConfig();
    }
}
