package com.install4j.runtime.beans.screens.components;

import com.install4j.api.beans.ExternalFile;

/**
 * An entry of the program group that can have an icon of its own.
 */
public abstract class ProgramGroupWithIconConfig extends ProgramGroupEntryConfig {

    private ExternalFile iconFile;

    public ExternalFile getIconFile() {
        return iconFile;
    }

    public void setIconFile(ExternalFile iconFile) {
        this.iconFile = iconFile;
    }
}
