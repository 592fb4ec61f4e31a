/*
 * Shows a Swing file chooser for files only, as an open or a save dialog, and keeps the confirmed
 * files. The chained settings (access mode, multiple selection, a default file and file filters)
 * are read when selectInternal builds the dialog. Each call replaces the result list, which is
 * empty after a cancel.
 */
package com.install4j.runtime.filechooser;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Chooser for one or several files, to open or to save.
 */
public class FileChooser extends AbstractFileSystemChooser<FileChooser> {

    private FileAccessMode fileAccessMode = FileAccessMode.OPEN;
    private boolean multiple;
    private File defaultSelectedFile;
    private final List<FileFilter> fileFilters = new ArrayList<>();
    /**
     * Stays empty until a selection is confirmed, so getSelectedFile returns null before then.
     */
    private List<File> selectedFiles = Collections.emptyList();

    public static FileChooser create() {
        return new FileChooser();
    }

    public FileChooser fileAccessMode(FileAccessMode fileAccessMode) {
        this.fileAccessMode = fileAccessMode;
        return this;
    }

    public FileChooser multiple(boolean multiple) {
        this.multiple = multiple;
        return this;
    }

    public FileChooser defaultSelectedFile(File defaultSelectedFile) {
        this.defaultSelectedFile = defaultSelectedFile;
        return this;
    }

    public FileChooser addFileFilter(FileFilter fileFilter) {
        fileFilters.add(fileFilter);
        return this;
    }

    public FileAccessMode getFileAccessMode() {
        return fileAccessMode;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public File getDefaultSelectedFile() {
        return defaultSelectedFile;
    }

    public Collection<FileFilter> getFileFilters() {
        return Collections.unmodifiableList(fileFilters);
    }

    @Override
    protected boolean selectInternal() {
        JFileChooser chooser = createSwingChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(multiple);
        if (!fileFilters.isEmpty()) {
            // When filters are given, the accept-all filter is dropped and the first added filter
            // becomes active; without filters, the Swing default stays.
            chooser.setAcceptAllFileFilterUsed(false);
            for (FileFilter fileFilter : fileFilters) {
                chooser.addChoosableFileFilter(fileFilter);
            }
            chooser.setFileFilter(fileFilters.get(0));
        }
        if (defaultSelectedFile != null) {
            chooser.setSelectedFile(defaultSelectedFile);
        }
        // SAVE opens the save dialog; any other mode opens the open dialog.
        int result = fileAccessMode == FileAccessMode.SAVE ? chooser.showSaveDialog(getParent()) : chooser.showOpenDialog(getParent());
        if (result != JFileChooser.APPROVE_OPTION) {
            selectedFiles = Collections.emptyList();
            return false;
        }
        applyQuestions(chooser);
        // In multiple mode a non-empty array of files is used. Otherwise, and in single mode, the
        // single selected file is wrapped. For example, picking a.txt and b.txt with multiple on
        // gives both files, and an empty array falls back to getSelectedFile.
        if (multiple && chooser.getSelectedFiles().length > 0) {
            // The array is copied into a new list, so the stored selection does not share the
            // chooser's array.
            selectedFiles = new ArrayList<>(Arrays.asList(chooser.getSelectedFiles()));
        } else {
            selectedFiles = Collections.singletonList(chooser.getSelectedFile());
        }
        return true;
    }

    protected Collection<File> getSelectedFilesInternal() {
        return selectedFiles;
    }

    @Override
    public Collection<File> getSelectedFiles() {
        return getSelectedFilesInternal();
    }
}
