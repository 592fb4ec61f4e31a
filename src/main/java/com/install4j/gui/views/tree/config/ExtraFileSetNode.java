package com.install4j.gui.views.tree.config;

import com.install4j.config.files.FileEntry;

/**
 * Single files added to the distribution tree.
 */
public class ExtraFileSetNode extends ConfigNode {

    public ExtraFileSetNode(FileEntry config) {
        super(config);
    }
}
