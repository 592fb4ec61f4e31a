/*
 * Holds the settings of an XML action that applies an XSLT stylesheet: the source file, the target
 * file and the stylesheet file, plus the inherited parser switches.
 */
package com.install4j.runtime.beans.actions.xml;

import java.io.File;

/**
 * Transforms an XML file with an XSLT stylesheet.
 */
public class XsltAction extends AbstractModifyXmlFileAction {

    /**
     * All three file fields start as null and are only set through their setters.
     */
    private File sourceFile;
    private File file;
    /**
     * The stylesheet file; the property name is used as it stands in its getter and setter.
     */
    private File xlstFile;

    public File getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getXlstFile() {
        return xlstFile;
    }

    public void setXlstFile(File xlstFile) {
        this.xlstFile = xlstFile;
    }
}
