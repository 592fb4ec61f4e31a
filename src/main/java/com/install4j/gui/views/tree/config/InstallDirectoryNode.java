package com.install4j.gui.views.tree.config;

/**
 * The installation directory of a file set. It can be neither renamed nor deleted.
 */
public class InstallDirectoryNode extends FileEntryNode {

    public InstallDirectoryNode() {
        super("Installation directory");
    }

    /**
     * Whether the directory itself needs a mount point, which holds its mode.
     */
    public boolean isIncluded() {
        return isExecutable();
    }
}
