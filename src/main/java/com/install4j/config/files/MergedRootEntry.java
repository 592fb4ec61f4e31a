/*
 * A root entry that also remembers the project config it was taken from, which getSourceProject
 * returns.
 */
package com.install4j.config.files;

import com.melmedor.config.VersionedConfig;
import com.install4j.config.ProjectConfig;

public class MergedRootEntry extends InstallationRootEntry {

    private ProjectConfig config;

    public MergedRootEntry(VersionedConfig root, String idString, ProjectConfig config) {
        super(root, idString);
        this.config = config;
    }

    public ProjectConfig getSourceProject() {
        return config;
    }
}
