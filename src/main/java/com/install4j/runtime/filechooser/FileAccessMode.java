package com.install4j.runtime.filechooser;

/**
 * Whether a file chooser selects an existing file to open or a file to save to.
 */
public enum FileAccessMode {
    OPEN,
    SAVE
}
