/*
 * Adapts the DirectoryChooser base so a directory is picked from the distribution tree in a
 * dialog: selectInternal opens the tree panel's dialog in directory mode, and
 * getSelectedDirectoryInternal returns what was accepted there.
 */
package com.install4j.gui.views.distfiles.chooser;

import com.install4j.gui.ProjectFrame;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileSystemChooserType;

import java.io.File;

public class DistributionDirectoryChooser extends DirectoryChooser {
    private final DistributionTreePanel treePanel;

    public DistributionDirectoryChooser(ProjectFrame frame) {
        // Passing false hides plain files in the tree model.
        treePanel = new DistributionTreePanel(frame, false);
    }

    public boolean selectInternal() {
        treePanel.setChooserType(FileSystemChooserType.DIRECTORIES);
        return treePanel.showDialog(getParent());
    }

    /**
     * Null when the dialog closed without accepting, because showDialog clears the selection
     * first.
     */
    protected File getSelectedDirectoryInternal() {
        return treePanel.getSelectedFile();
    }

    public DistributionTreePanel getTreePanel() {
        return treePanel;
    }
}
