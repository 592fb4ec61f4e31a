/*
 * Holds the settings of a multi-file XML action that inserts a fragment: the XPath expression,
 * where the fragment comes from, its text or file, and where it goes relative to each match. All
 * of these are plain bean properties on top of the file list and parser switches it inherits.
 */
package com.install4j.runtime.beans.actions.xml;

import java.io.File;

/**
 * Inserts an XML fragment at the nodes that an XPath expression selects.
 */
public class InsertXmlFragmentAction extends AbstractModifyMultipleXmlFilesAction {

    private String xpathExpression = "";
    /**
     * DIRECT by default, so a new action starts with the fragment text selected as its source.
     */
    private FragmentSource fragmentSource = FragmentSource.DIRECT;
    /**
     * Kept independently of fragmentFile; setting one does not clear the other, whatever
     * fragmentSource says.
     */
    private String fragmentText = "";
    /**
     * Null until set, even while fragmentSource is FILE.
     */
    private File fragmentFile;
    /**
     * APPEND_CHILD by default, so without other configuration the insert mode is set to "Append as
     * last child".
     */
    private FragmentInsertMode fragmentInsertMode = FragmentInsertMode.APPEND_CHILD;

    public String getXpathExpression() {
        return xpathExpression;
    }

    public void setXpathExpression(String xpathExpression) {
        this.xpathExpression = xpathExpression;
    }

    public FragmentSource getFragmentSource() {
        return fragmentSource;
    }

    public void setFragmentSource(FragmentSource fragmentSource) {
        this.fragmentSource = fragmentSource;
    }

    public String getFragmentText() {
        return fragmentText;
    }

    public void setFragmentText(String fragmentText) {
        this.fragmentText = fragmentText;
    }

    public File getFragmentFile() {
        return fragmentFile;
    }

    public void setFragmentFile(File fragmentFile) {
        this.fragmentFile = fragmentFile;
    }

    public FragmentInsertMode getFragmentInsertMode() {
        return fragmentInsertMode;
    }

    public void setFragmentInsertMode(FragmentInsertMode fragmentInsertMode) {
        this.fragmentInsertMode = fragmentInsertMode;
    }
}
