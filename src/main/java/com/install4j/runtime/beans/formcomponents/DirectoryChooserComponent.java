package com.install4j.runtime.beans.formcomponents;

/**
 * The chooser of a directory.
 */
public class DirectoryChooserComponent extends AbstractFileChooserComponent {

    private String directoryDescription = "";
    private String standardDirectoryName = "";
    private boolean nextOnEnter;
    private boolean onlyWritable;

    public String getDirectoryDescription() {
        return directoryDescription;
    }

    public void setDirectoryDescription(String directoryDescription) {
        this.directoryDescription = directoryDescription;
    }

    public String getStandardDirectoryName() {
        return standardDirectoryName;
    }

    public void setStandardDirectoryName(String standardDirectoryName) {
        this.standardDirectoryName = standardDirectoryName;
    }

    public boolean isNextOnEnter() {
        return nextOnEnter;
    }

    public void setNextOnEnter(boolean nextOnEnter) {
        this.nextOnEnter = nextOnEnter;
    }

    public boolean isOnlyWritable() {
        return onlyWritable;
    }

    public void setOnlyWritable(boolean onlyWritable) {
        this.onlyWritable = onlyWritable;
    }
}
