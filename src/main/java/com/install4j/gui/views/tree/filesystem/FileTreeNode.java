package com.install4j.gui.views.tree.filesystem;

import com.welneria.internal.classpath.FileNode;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.tree.ToggleTreeNode;

import java.io.File;

import javax.swing.Icon;

/**
 * Check tree node for a directory or file of the distribution tree. A checked node stands for its
 * distribution path in the file set description; checked directories are collapsed.
 */
public class FileTreeNode extends ToggleTreeNode implements FileNode {
    private final String name;
    private final File file;
    private final boolean directory;
    private final String distributionPath;

    public FileTreeNode(FileTreeModel model, String name, File file, boolean directory, String distributionPath, boolean checked) {
        super(model, checked);
        this.name = name;
        this.file = file;
        this.directory = directory;
        this.distributionPath = distributionPath;
    }

    @Override
    public File getFile() {
        return file;
    }

    public boolean isDirectory() {
        return directory;
    }

    /**
     * The path that is written to the file set description when this node is checked.
     */
    public String getDistributionPath() {
        return distributionPath;
    }

    @Override
    protected String getLabel() {
        return name;
    }

    @Override
    protected boolean isCollapsible() {
        return directory;
    }

    @Override
    public boolean isLeaf() {
        return !directory || super.isLeaf();
    }

    @Override
    public Icon getLeafIcon() {
        return directory ? CommonIcons.folderClosedIcon : CommonIcons.documentIcon;
    }
}
