package com.install4j.runtime.beans.actions.desktop;

import java.io.File;
import java.io.Serializable;

/**
 * An entry of the program group: the name of the link and the installed file it points to.
 */
public class ProgramGroupEntryConfig implements Serializable {

    private String name = "";
    private File file;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
