package com.install4j.gui.views.tree.config;

import com.install4j.config.ProjectConfig;
import com.install4j.config.files.FileSet;

/**
 * A named file set; the node's name is written back into the file set.
 */
public class NamedConfigNode extends BaseFileNode {

    private FileSet fileSet;

    public NamedConfigNode(FileSet fileSet) {
        super(fileSet.getName(false));
        this.fileSet = fileSet;
    }

    public FileSet getFileSet() {
        return fileSet;
    }

    @Override
    public String getFileSetId() {
        return fileSet.getId();
    }

    @Override
    public void applyConfig(ProjectConfig projectConfig, boolean shadow) {
        super.applyConfig(projectConfig, shadow);
        fileSet.setRoot(projectConfig, shadow);
    }
}
