/*
 * Tree node wrapping one program group entry config. Its label comes from the config's simple
 * name, and renaming the node through setName or setUserObject writes the new text back with
 * config.setName, so the tree and the config stay in step.
 */
package com.install4j.gui.views.installer.beaninfos.customizer.programgroup;

import com.install4j.gui.views.tree2.NamedNode;
import com.install4j.gui.views.tree2.NamedTreeNode;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;

public class ProgramGroupEntryNode extends NamedTreeNode implements NamedNode {
    private ProgramGroupEntryConfig config;

    public ProgramGroupEntryNode(ProgramGroupEntryConfig config) {
        super(config.getName());
        this.config=config;
    }

    @Override
    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
        config.setName(userObject.toString());
    }

    public ProgramGroupEntryConfig getConfig() {
        return config;
    }

    @Override
    public String getName() {
        return config.getSimpleName();
    }

    @Override
    public void setName(String name) {
        setUserObject(name);
    }
}
