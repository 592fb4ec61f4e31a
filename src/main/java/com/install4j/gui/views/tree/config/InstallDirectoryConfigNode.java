package com.install4j.gui.views.tree.config;

import com.install4j.config.ProjectConfig;
import com.install4j.config.files.InstallationRootEntry;

/**
 * The installation directory of a named file set, stored as an installation root without a
 * location.
 */
public class InstallDirectoryConfigNode extends InstallDirectoryNode implements ConfigHolder {

    private InstallationRootEntry config;

    public InstallDirectoryConfigNode(InstallationRootEntry config) {
        this.config = config;
    }

    @Override
    public InstallationRootEntry getConfig() {
        return config;
    }

    @Override
    public void applyConfig(ProjectConfig projectConfig, boolean shadow) {
        super.applyConfig(projectConfig, shadow);
        config.setRoot(projectConfig, shadow);
    }
}
