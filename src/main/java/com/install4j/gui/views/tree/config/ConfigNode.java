package com.install4j.gui.views.tree.config;

import com.install4j.config.ProjectConfig;
import com.install4j.config.files.EntryBase;
import com.install4j.gui.views.tree2.NamedTreeNode;

/**
 * Content entry of the distribution tree: a directory, single files or a variable reference.
 */
public class ConfigNode extends NamedTreeNode {

    private EntryBase config;

    public ConfigNode(EntryBase config) {
        super(config.getFile(false));
        this.config = config;
    }

    public EntryBase getConfig() {
        return config;
    }

    @Override
    public void applyConfig(ProjectConfig projectConfig, boolean shadow) {
        super.applyConfig(projectConfig, shadow);
        config.setRoot(projectConfig, shadow);
    }
}
