package com.install4j.gui.views.tree.config;

import com.install4j.config.files.DirEntry;

/**
 * The contents of a directory added to the distribution tree.
 */
public class FileSetNode extends ConfigNode {

    public FileSetNode(DirEntry config) {
        super(config);
    }
}
