package com.install4j.gui.views.tree.config;

import com.install4j.config.files.InstallationRootEntry;

/**
 * Node for an installation root of a file set.
 */
public interface ConfigHolder {
    InstallationRootEntry getConfig();
}
