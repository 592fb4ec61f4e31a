package com.install4j.gui.views.tree.filesystem;

/**
 * Top-level node for a file set of the distribution tree, whose children are the installation
 * roots of the file set, or for a directory entry whose contents are shown on their own.
 */
public class FileSetTreeNode extends FileTreeNode {
    private final String groupName;
    private final boolean checkable;

    public FileSetTreeNode(FileTreeModel model, String name, String groupName, String distributionPath, boolean checkable, boolean checked) {
        super(model, name, null, true, distributionPath, checked);
        this.groupName = groupName;
        this.checkable = checkable;
    }

    /**
     * The ID of the file set, empty for the default file set.
     */
    public String getGroupName() {
        return groupName;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public boolean hasCheckBox() {
        return checkable;
    }
}
