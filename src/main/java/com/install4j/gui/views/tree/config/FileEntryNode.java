package com.install4j.gui.views.tree.config;

import com.install4j.gui.views.tree2.BaseTreeNode;
import com.install4j.gui.views.tree2.NamedTreeNode2;

import javax.swing.tree.TreeNode;

/**
 * Directory in the distribution tree below an installation root, with the Unix mode that is set
 * when it is marked executable.
 */
public class FileEntryNode extends NamedTreeNode2 {

    /**
     * Index in the node path of the first directory below an installation root; the root of the
     * tree, the file set and the installation root come before it.
     */
    private static final int FIRST_DIRECTORY_LEVEL = 3;

    private boolean executable;
    private String permissions = "755";

    public FileEntryNode(String name) {
        super(name);
    }

    public boolean isExecutable() {
        return executable;
    }

    public void setExecutable(boolean executable) {
        this.executable = executable;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    /**
     * The path of this directory below its installation root with '/' as separator, empty for
     * the installation root itself.
     */
    public String getRelativePath() {
        TreeNode[] path = getPath();
        StringBuilder builder = new StringBuilder();
        for (int i = FIRST_DIRECTORY_LEVEL; i < path.length; i++) {
            if (builder.length() > 0) {
                builder.append('/');
            }
            builder.append(((NamedTreeNode2) path[i]).getName());
        }
        return builder.toString();
    }

    /**
     * A directory of the same name is the same directory.
     */
    @Override
    public boolean canAccept(BaseTreeNode node) {
        return node instanceof FileEntryNode && getName().equals(((FileEntryNode) node).getName());
    }
}
