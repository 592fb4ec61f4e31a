package com.install4j.gui.views.tree.config;

import com.install4j.config.ProjectConfig;
import com.install4j.config.files.InstallationRootEntry;
import com.install4j.gui.views.tree2.NamedTreeNode2;

/**
 * An installation root other than the installation directory; its name is the root's location.
 */
public class DirectoryConfigNode extends NamedTreeNode2 implements ConfigHolder {

    private InstallationRootEntry config;

    public DirectoryConfigNode(InstallationRootEntry config) {
        super(config.getLocation(false));
        this.config = config;
    }

    /**
     * Renaming the node moves the root to the new location.
     */
    @Override
    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
        config.setLocation(userObject.toString());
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
