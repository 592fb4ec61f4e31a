/*
 * Shows a Swing file chooser for directories and keeps the confirmed directory. select() runs
 * selectInternal, which stores the chosen directory, or null when the dialog is cancelled.
 * getSelectedDirectory and getSelectedFiles then report it, the latter as a list of zero or one
 * element.
 */
package com.install4j.runtime.filechooser;

import javax.swing.JFileChooser;
import java.io.File;
import java.util.Collection;
import java.util.Collections;

/**
 * Chooser for a directory.
 */
public class DirectoryChooser extends AbstractFileSystemChooser<DirectoryChooser> {

    private boolean allowFilesOnMac;
    private File selectedDirectory;

    public static DirectoryChooser create() {
        return new DirectoryChooser();
    }

    /**
     * On macOS, also lets the user pick entries that the Finder shows as files, such as application
     * and JDK bundles.
     */
    public DirectoryChooser allowFilesOnMac(boolean allowFilesOnMac) {
        this.allowFilesOnMac = allowFilesOnMac;
        return this;
    }

    public boolean isAllowFilesOnMac() {
        return allowFilesOnMac;
    }

    @Override
    protected boolean selectInternal() {
        JFileChooser chooser = createSwingChooser();
        // Files become selectable only when allowFilesOnMac is set and the OS name starts with
        // "mac"; otherwise only directories can be chosen.
        chooser.setFileSelectionMode(allowFilesOnMac && isMacOS() ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY);
        if (getCurrentDirectory() != null) {
            // Marks the starting directory as the selected entry, in addition to the current
            // directory set by createSwingChooser.
            chooser.setSelectedFile(getCurrentDirectory());
        }
        if (chooser.showOpenDialog(getParent()) != JFileChooser.APPROVE_OPTION) {
            // Cleared on cancel so that an earlier selection is not reported after a cancelled
            // select.
            selectedDirectory = null;
            return false;
        }
        // Question check boxes are copied back only on approval; on cancel the questions keep
        // their earlier state.
        applyQuestions(chooser);
        selectedDirectory = chooser.getSelectedFile();
        return true;
    }

    protected File getSelectedDirectoryInternal() {
        return selectedDirectory;
    }

    public File getSelectedDirectory() {
        return getSelectedDirectoryInternal();
    }

    @Override
    public Collection<File> getSelectedFiles() {
        File directory = getSelectedDirectory();
        return directory == null ? Collections.emptyList() : Collections.singletonList(directory);
    }
}
