package com.install4j.gui.views.installer.screenselect;

import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.configtree.ConfigTreeModel;

/**
 * Tree of the project's screens and actions, one node per application.
 */
public class ScreenActionTreeModel extends ConfigTreeModel<ProjectConfig> {
    @Override
    protected void populate(ProjectConfig project) {
        addComponentNodes(getRootNode(), project.getStylesSection().getApplications(), false);
    }
}
