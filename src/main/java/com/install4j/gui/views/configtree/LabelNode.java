/*
 * Tree node that holds plain label text. getIcon returns null, so the renderer uses folder icons
 * unless a subclass returns an icon.
 */
package com.install4j.gui.views.configtree;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class LabelNode extends DefaultMutableTreeNode {

    public LabelNode(String name) {
        super(name);
    }

    public Icon getIcon() {
        return null;
    }
}
