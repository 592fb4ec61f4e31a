package com.install4j.runtime.beans.formcomponents;

import java.io.File;

/**
 * A text area that shows the contents of a file and saves them back to it.
 */
public class FileEditorComponent extends AbstractTextAreaComponent {

    private File file;
    private String encoding = "";

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
