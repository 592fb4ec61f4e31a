package com.install4j.runtime.beans.formcomponents;

/**
 * The chooser of a file.
 */
public class FileChooserComponent extends AbstractFileChooserComponent {

    private boolean useFileFilter;
    private String fileFilterName = "";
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
}
