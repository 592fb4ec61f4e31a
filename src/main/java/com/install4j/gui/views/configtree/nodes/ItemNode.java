/*
 * Tree node for a ComponentNode that keeps the tree text and the component's name in step: setName
 * and setUserObject both write the name to the component. applyConfig sets the component's root to
 * the given project, and getConfig3 exposes the same component as a CustomIdItem.
 */
package com.install4j.gui.views.configtree.nodes;

import com.install4j.config.CustomIdItem;
import com.install4j.config.ProjectConfig;
import com.install4j.config.component.ComponentNode;
import com.install4j.gui.views.tree2.ConfigProvider;
import com.install4j.gui.views.tree2.NamedNode;
import com.install4j.gui.views.tree2.NamedTreeNode;

public class ItemNode extends NamedTreeNode implements ConfigProvider, NamedNode {

    private ComponentNode config;

    public ItemNode(ComponentNode config) {
        super(config.getName(false));
        this.config = config;
    }

    @Override
    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
        config.setName(userObject.toString());
    }

    @Override
    public String getName() {
        // Read from the component rather than the user object, so the two agree only through
        // setUserObject.
        return config.getName(false);
    }

    @Override
    public void setName(String name) {
        setUserObject(name);
    }

    public ComponentNode getComponent() {
        return config;
    }

    @Override
    public void applyConfig(ProjectConfig projectConfig, boolean shadow) {
        super.applyConfig(projectConfig, shadow);
        config.setRoot(projectConfig, shadow);
    }

    @Override
    public CustomIdItem getConfig3() {
        return getComponent();
    }
}
