/*
 * Tree node for a FolderNode that starts with the folder's name. Every new user object is written
 * back to the folder as its name via toString, and applyConfig also sets the folder's root to the
 * given project.
 */
package com.install4j.gui.views.configtree.nodes;

import com.install4j.config.ProjectConfig;
import com.install4j.config.component.FolderNode;
import com.install4j.gui.views.tree2.NamedTreeNode2;

public class FolderTreeNode extends NamedTreeNode2 {

    private FolderNode config;

    public FolderTreeNode(FolderNode config) {
        super(config.getName(false));
        this.config = config;
    }

    @Override
    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
        config.setName(userObject.toString());
    }

    public FolderNode getConfig() {
        return config;
    }

    @Override
    public void applyConfig(ProjectConfig projectConfig, boolean shadow) {
        super.applyConfig(projectConfig, shadow);
        config.setRoot(projectConfig, shadow);
    }
}
