package com.install4j.gui.views.tree.config;

/**
 * The default file set, which always comes first in the distribution tree.
 */
public class DefaultFileSetNode extends BaseFileNode {

    public DefaultFileSetNode() {
        super("Default File Set");
    }

    @Override
    public String getFileSetId() {
        return "";
    }
}
