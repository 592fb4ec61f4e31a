/*
 * Lets the user pick a single file through a FileChooser that opens over the given parent and
 * starts in the given directory. When useFileFilter is set and extensions are given, only files
 * with those extensions are offered, under the filter name.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.filechooser.FileChooser;

import java.awt.Component;
import java.io.File;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The chooser of a file.
 */
public class FileChooserComponent extends AbstractFileChooserComponent {

    private boolean useFileFilter;
    private String fileFilterName = "";
    /**
     * The empty default means no filter is added, even when useFileFilter is set.
     */
    private String[] filteredExtensions = new String[0];

    public boolean isUseFileFilter() {
        return useFileFilter;
    }

    public void setUseFileFilter(boolean useFileFilter) {
        this.useFileFilter = useFileFilter;
    }

    public String getFileFilterName() {
        return fileFilterName;
    }

    public void setFileFilterName(String fileFilterName) {
        this.fileFilterName = fileFilterName;
    }

    public String[] getFilteredExtensions() {
        return filteredExtensions;
    }

    public void setFilteredExtensions(String[] filteredExtensions) {
        this.filteredExtensions = filteredExtensions;
    }

    /**
     * With the file filter, only files with the filtered extensions are offered.
     */
    @Override
    protected File chooseFile(Component parent, File currentDirectory) {
        FileChooser chooser = FileChooser.create().parent(parent).currentDirectory(currentDirectory);
        // The length check means FileNameExtensionFilter never gets an empty extension array,
        // which it rejects with an IllegalArgumentException.
        if (useFileFilter && filteredExtensions.length > 0) {
            chooser.addFileFilter(new FileNameExtensionFilter(fileFilterName, filteredExtensions));
        }
        // A cancelled dialog makes select() return false, so the result is null.
        return chooser.select() ? chooser.getSelectedFile() : null;
    }
}
