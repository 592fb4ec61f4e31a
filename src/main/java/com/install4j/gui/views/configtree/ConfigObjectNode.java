/*
 * Tree node whose user object is a ConfigComponent, read back through getConfigObject with a cast.
 */
package com.install4j.gui.views.configtree;

import com.melmedor.config.ConfigComponent;

import javax.swing.tree.DefaultMutableTreeNode;

public class ConfigObjectNode extends DefaultMutableTreeNode {

    public ConfigObjectNode(ConfigComponent configComponent) {
        super(configComponent);
    }

    public ConfigComponent getConfigObject() {
        return (ConfigComponent) getUserObject();
    }
}
