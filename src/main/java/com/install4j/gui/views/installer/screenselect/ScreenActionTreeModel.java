package com.install4j.gui.views.installer.screenselect;

import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.configtree.ConfigTreeModel;

/**
 * Tree of the project's screens and actions, starting at the root container.
 */
public class ScreenActionTreeModel extends ConfigTreeModel<ProjectConfig> {
    @Override
    protected void populateTree(ProjectConfig project) {
        addChildren(getRootNode(), project.getRootContainer().getChildren(), false);
    }
}
