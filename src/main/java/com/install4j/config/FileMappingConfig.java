/*
 * Replaces the stored directory with the result of ProjectConfig.resolvePath for the given source
 * and target roots.
 */
package com.install4j.config;

import com.melmedor.config.license.ConfigStore;

import java.io.File;

public class FileMappingConfig extends ConfigStore {

    public void addFileMapping(File source, File target) {
        setDirectory(ProjectConfig.resolvePath(getDirectory(), source, target));
    }
}
