/*
 * Adapts the FileChooser base to pick one file from the distribution tree: the tree panel is
 * switched to file mode, the first configured file filter is handed to it, and its dialog decides
 * the result.
 */
package com.install4j.gui.views.distfiles.chooser;

import com.install4j.gui.ProjectFrame;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.filechooser.FileSystemChooserType;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

import javax.swing.filechooser.FileFilter;

public class DistributionFileChooser extends FileChooser {
    private final DistributionTreePanel treePanel;

    public DistributionFileChooser(ProjectFrame frame) {
        treePanel = new DistributionTreePanel(frame, true);
    }

    public boolean selectInternal() {
        treePanel.setChooserType(FileSystemChooserType.FILES);
        Collection fileFilters = getFileFilters();
        // Only the first filter is used; with none, the filter is cleared so one from an earlier
        // call does not linger.
        if (fileFilters.size() > 0) {
            treePanel.setFileFilter((FileFilter) fileFilters.iterator().next());
        } else {
            treePanel.setFileFilter(null);
        }
        return treePanel.showDialog(getParent());
    }

    protected Collection<File> getSelectedFilesInternal() {
        // Always a one-element collection; it holds null if nothing was accepted, since showDialog
        // resets the selected file.
        return Collections.singleton(treePanel.getSelectedFile());
    }

    public DistributionTreePanel getTreePanel() {
        return treePanel;
    }
}
